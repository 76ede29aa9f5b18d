/*
 * Wraps a native collision event record, addressed by swigCPtr, in a Java object whose setters and
 * getters forward each field to cdetectorlibJNI. Enum fields cross the boundary as ints: setters
 * send swigValue(), and getters turn the returned int back into a constant with the matching
 * swigToEnum. The object is built either around an existing pointer, which it then owns, or from a
 * CEvent. toEvent produces a new owning CEvent. The native record is released only in finalize,
 * and only while this object still owns it.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.VehicleType2;

public final class CCollisionEvent {
	/**
	 * Address of the native record, or 0 once finalize has released it.
	 */
	private transient long swigCPtr;
	/**
	 * True while this object is responsible for deleting the native record.
	 */
	protected transient boolean swigCMemOwn;

	public CCollisionEvent(long cPtr) {
		// Every pointer passed here is taken as owned, so finalize will delete it.
		swigCMemOwn = true;
		swigCPtr = cPtr;
	}

	public final void setCallbackType(CCollisionEvent.CallbackType value) {
		cdetectorlibJNI.CCollisionEvent_callbackType_set(swigCPtr, this, value.swigValue());
	}

	public CCollisionEvent(CEvent event) {
		// CEvent.getCPtr supplies the event's native address to the native constructor, and the
		// event object is passed alongside it.
		this(cdetectorlibJNI.new_CCollisionEvent(CEvent.getCPtr(event), event));
	}

	public final void setCollisionSeverity(CCollisionEvent.CollisionSeverity value) {
		cdetectorlibJNI.CCollisionEvent_collisionSeverity_set(swigCPtr, this, value.swigValue());
	}

	public final void setDirectionOfImpact(CCollisionEvent.DirectionOfImpact value) {
		cdetectorlibJNI.CCollisionEvent_directionOfImpact_set(swigCPtr, this, value.swigValue());
	}

	public final void setVehicleType(VehicleType2 value) {
		cdetectorlibJNI.CCollisionEvent_vehicleType_set(swigCPtr, this, value.swigValue());
	}

	public final void setConfidence(short value) {
		cdetectorlibJNI.CCollisionEvent_confidence_set(swigCPtr, this, value);
	}

	public final boolean isAirbagDeployedAtImpact() {
		return cdetectorlibJNI.CCollisionEvent_airbagDeployedAtImpact_get(swigCPtr, this);
	}

	public final double getBrakeDistanceAtImpact() {
		return cdetectorlibJNI.CCollisionEvent_brakeDistanceAtImpact_get(swigCPtr, this);
	}

	public final CCollisionEvent.CallbackType getCallbackType() {
		return CCollisionEvent.CallbackType.swigToEnum(cdetectorlibJNI.CCollisionEvent_callbackType_get(swigCPtr, this));
	}

	public final CCollisionEvent.CollisionSeverity getCollisionSeverity() {
		return CCollisionEvent.CollisionSeverity.swigToEnum(cdetectorlibJNI.CCollisionEvent_collisionSeverity_get(swigCPtr, this));
	}

	public final short getConfidence() {
		return cdetectorlibJNI.CCollisionEvent_confidence_get(swigCPtr, this);
	}

	public final double getDecelerationRateAtImpact() {
		return cdetectorlibJNI.CCollisionEvent_decelerationRateAtImpact_get(swigCPtr, this);
	}

	@Override
	public final void finalize() {
		// Locking the object keeps two concurrent finalize calls from deleting the same record.
		synchronized (this) {
			if (swigCPtr != 0L) {
				if (swigCMemOwn) {
					// Ownership is cleared before the delete and the pointer is zeroed afterwards,
					// so a repeat call finds swigCPtr at 0 and does nothing.
					swigCMemOwn = false;
					cdetectorlibJNI.delete_CCollisionEvent(swigCPtr);
				}

				swigCPtr = 0L;
			}

		}
	}

	public final CCollisionEvent.DirectionOfImpact getDirectionOfImpact() {
		return CCollisionEvent.DirectionOfImpact.swigToEnum(cdetectorlibJNI.CCollisionEvent_directionOfImpact_get(swigCPtr, this));
	}

	public final int getHeadingNearImpact() {
		return cdetectorlibJNI.CCollisionEvent_headingNearImpact_get(swigCPtr, this);
	}

	public final double getMaxGForceNearImpact() {
		return cdetectorlibJNI.CCollisionEvent_maxGForceNearImpact_get(swigCPtr, this);
	}

	public final double getSpeedAtImpact() {
		return cdetectorlibJNI.CCollisionEvent_speedAtImpact_get(swigCPtr, this);
	}

	public final VehicleType2 getVehicleType() {
		return VehicleType2.swigToEnum(cdetectorlibJNI.CCollisionEvent_vehicleType_get(swigCPtr, this));
	}

	public final boolean isValidCollisionEvent() {
		return cdetectorlibJNI.CCollisionEvent_isValidCollisionEvent(swigCPtr, this);
	}

	public final CEvent toEvent() {
		// The returned CEvent is created with its owning flag set to true, so it becomes
		// responsible for the native record this call returns.
		return new CEvent(cdetectorlibJNI.CCollisionEvent_toEvent(swigCPtr, this), true);
	}

	public enum DirectionOfImpact {
		UNKNOWN,
		FRONT,
		REAR,
		BROADSIDE;

		/**
		 * The int that stands for this constant on the native side. It equals the ordinal only
		 * when the constants are numbered consecutively from 0.
		 */
		private final int swigValue;

		/**
		 * Tries the constant at index swigValue first, which matches whenever values follow
		 * declaration order, and falls back to scanning every constant. An int that no constant
		 * carries raises IllegalArgumentException. Example: with UNKNOWN, FRONT, REAR and
		 * BROADSIDE numbered 0 to 3, swigToEnum(2) returns REAR through the index. swigToEnum(7)
		 * fails the bounds check, matches nothing in the scan and throws.
		 */
		public static CCollisionEvent.DirectionOfImpact swigToEnum(int swigValue) {
			CCollisionEvent.DirectionOfImpact[] swigValues = CCollisionEvent.DirectionOfImpact.class.getEnumConstants();
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
				return swigValues[swigValue];
			} else {
				for (CCollisionEvent.DirectionOfImpact swigEnum : swigValues) {
					if (swigEnum.swigValue == swigValue) {
						return swigEnum;
					}
				}

				throw new IllegalArgumentException("No enum " + CCollisionEvent.DirectionOfImpact.class + " with value " + swigValue);
			}
		}

		private DirectionOfImpact() {
			// Constants declared without a value, as all four here are, take the counter's next
			// value: 0, 1, 2 and 3 in declaration order.
			this.swigValue = DirectionOfImpactCounter.nextSwigValue();
		}

		private DirectionOfImpact(int swigValue) {
			this.swigValue = swigValue;
			// An explicit value moves the counter past it, so a following constant without a value
			// continues from value+1.
			DirectionOfImpactCounter.setNextSwigValue(swigValue + 1);
		}

		private DirectionOfImpact(CCollisionEvent.DirectionOfImpact swigEnum) {
			this.swigValue = swigEnum.swigValue;
			DirectionOfImpactCounter.setNextSwigValue(this.swigValue + 1);
		}

		public final int swigValue() {
			return this.swigValue;
		}

		/** Hands out the next swig value for constants declared without one. */
		public static final class DirectionOfImpactCounter {
			/**
			 * The counter lives in a nested class because an enum constructor may not read the
			 * enum's own non-constant static fields. It starts at 0, and the constructors read it
			 * as each constant is built.
			 */
			private static int counter = 0;

			public static int nextSwigValue() {
				return counter++;
			}

			public static int setNextSwigValue(int nextVal) {
				counter = nextVal;
				return nextVal;
			}

		}
	}

	public enum CollisionSeverity {
		UNKNOWN,
		LOW,
		HIGH;

		private final int swigValue;

		/**
		 * Uses the same lookup as DirectionOfImpact.swigToEnum. UNKNOWN, LOW and HIGH carry 0, 1
		 * and 2, so swigToEnum(1) returns LOW and swigToEnum(3) throws.
		 */
		public static CCollisionEvent.CollisionSeverity swigToEnum(int swigValue) {
			CCollisionEvent.CollisionSeverity[] swigValues = CCollisionEvent.CollisionSeverity.class.getEnumConstants();
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
				return swigValues[swigValue];
			} else {
				for (CCollisionEvent.CollisionSeverity swigEnum : swigValues) {
					if (swigEnum.swigValue == swigValue) {
						return swigEnum;
					}
				}

				throw new IllegalArgumentException("No enum " + CCollisionEvent.CollisionSeverity.class + " with value " + swigValue);
			}
		}

		private CollisionSeverity() {
			this.swigValue = CollisionSeverityCounter.nextSwigValue();
		}

		private CollisionSeverity(int swigValue) {
			this.swigValue = swigValue;
			CollisionSeverityCounter.setNextSwigValue(swigValue + 1);
		}

		private CollisionSeverity(CCollisionEvent.CollisionSeverity swigEnum) {
			this.swigValue = swigEnum.swigValue;
			CollisionSeverityCounter.setNextSwigValue(this.swigValue + 1);
		}

		public final int swigValue() {
			return this.swigValue;
		}

		/** Hands out the next swig value for constants declared without one. */
		public static final class CollisionSeverityCounter {
			/**
			 * This counter is separate from the other enums' counters, so each enum numbers its
			 * own constants from 0.
			 */
			private static int counter = 0;

			public static int nextSwigValue() {
				return counter++;
			}

			public static int setNextSwigValue(int nextVal) {
				counter = nextVal;
				return nextVal;
			}

		}
	}

	public enum CallbackType {
		UNKNOWN,
		FIRST,
		SECOND,
		THIRD;

		private final int swigValue;

		/**
		 * Uses the same lookup again. UNKNOWN through THIRD carry 0 to 3, so an int of 4, or any
		 * negative int, throws IllegalArgumentException.
		 */
		public static CCollisionEvent.CallbackType swigToEnum(int swigValue) {
			CCollisionEvent.CallbackType[] swigValues = CCollisionEvent.CallbackType.class.getEnumConstants();
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
				return swigValues[swigValue];
			} else {
				for (CCollisionEvent.CallbackType swigEnum : swigValues) {
					if (swigEnum.swigValue == swigValue) {
						return swigEnum;
					}
				}

				throw new IllegalArgumentException("No enum " + CCollisionEvent.CallbackType.class + " with value " + swigValue);
			}
		}

		private CallbackType() {
			this.swigValue = CallbackTypeCounter.nextSwigValue();
		}

		private CallbackType(int swigValue) {
			this.swigValue = swigValue;
			CallbackTypeCounter.setNextSwigValue(swigValue + 1);
		}

		private CallbackType(CCollisionEvent.CallbackType swigEnum) {
			this.swigValue = swigEnum.swigValue;
			CallbackTypeCounter.setNextSwigValue(this.swigValue + 1);
		}

		public final int swigValue() {
			return this.swigValue;
		}

		/** Hands out the next swig value for constants declared without one. */
		public static final class CallbackTypeCounter {
			private static int counter = 0;

			public static int nextSwigValue() {
				return counter++;
			}

			public static int setNextSwigValue(int nextVal) {
				counter = nextVal;
				return nextVal;
			}

		}
	}
}
