/*
 * Event kinds exchanged with native code as integer swig values; swigToEnum maps a value back to
 * its constant. Every constant uses the no-argument constructor, so values follow declaration
 * order from the counter: Unknown is 0, HardBrake is 3 and PassiveDistraction is 12.
 */
package com.gallevo.sdk.internal;

public enum DetectionEventType {
    Unknown,
    AggressiveAcceleration,
    DeviceInMount,
    HardBrake,
    OverSpeeding,
    PhoneUse,
    Collision,
    NearCollision,
    HardTurn,
    PhoneTap,
    StopSignViolation,
    HandsFreePhoneCall,
    PassiveDistraction;

    private final int swigValue;

    public static final class NextSwigValue {
        private static int counter;

        /**
         * Returns the current counter and then advances it, so successive constants get
         * consecutive values.
         */
        public static int allocate() {
            int i = counter;
            counter = i + 1;
            return i;
        }

        public static int setCounter(int counter) {
            NextSwigValue.counter = counter;
            return counter;
        }
    }

    public static DetectionEventType swigToEnum(int i) {
        DetectionEventType[] enumArray = (DetectionEventType[]) DetectionEventType.class.getEnumConstants();
        // Fast path: the constant at index i usually carries swig value i.
        if (i < enumArray.length && i >= 0) {
            DetectionEventType detectionEventType = enumArray[i];
            if (detectionEventType.swigValue == i) {
                return detectionEventType;
            }
        }
        // Fallback scan for when the value at the index does not match. swigToEnum(3) returns
        // HardBrake on the fast path, while a value no constant holds, such as 13, throws
        // IllegalArgumentException.
        for (DetectionEventType detectionEventType2 : enumArray) {
            if (detectionEventType2.swigValue == i) {
                return detectionEventType2;
            }
        }
        throw new IllegalArgumentException("No enum " + DetectionEventType.class + " with value " + i);
    }

    private DetectionEventType() {
        this.swigValue = NextSwigValue.allocate();
    }

    /**
     * Constructors given an explicit value reset the counter to one past it, so later constants
     * without arguments continue from there.
     */
    private DetectionEventType(int i) {
        this.swigValue = i;
        NextSwigValue.setCounter(i + 1);
    }

    private DetectionEventType(DetectionEventType detectionEventType) {
        this.swigValue = detectionEventType.swigValue;
        NextSwigValue.setCounter(this.swigValue + 1);
    }

    public final int swigValue() {
        return this.swigValue;
    }
}
