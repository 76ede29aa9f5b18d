/*
 * Carries the collision details that the native detector library computes for an accident event.
 * The factory converts the event to a native collision event and rejects it when the native side
 * reports it invalid. Otherwise it maps the native vehicle type, severity and impact direction to
 * SDK types and copies the numeric impact measures into an immutable instance. Its upload map
 * nests the full event and drops the top-level timestamp key.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.cdetectorlib.CCollisionEvent;
import com.gallevo.sdk.internal.CollisionSeverity;
import com.gallevo.sdk.internal.EventType;
import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DirectionOfImpact;
import com.gallevo.sdk.internal.EventTypeMapper;
import com.gallevo.sdk.internal.VehicleType;

import java.util.Map;

public final class CollisionInfo extends DataPoint {
    public static final Companion Companion = new Companion();
    public final CollisionSeverity collisionSeverity;
    public final double decelerationRate;
    public final double gForce;
    public final double heading;
    public final double currentSpeed;
    public final DirectionOfImpact directionOfImpact;
    public final boolean airbagDeployed;
    public final double brakeDistance;
    public final VehicleType vehicleType;
    public final Event accidentEvent;

    public static CollisionInfo createCollisionInfoForEvent(Event event) {
        // Uses the same gate as AccidentSummary.createAccidentSummary. Any other event type, or an
        // invalid native collision, yields null, which callers must handle.
        if (event.eventType == EventType.Accident || EventTypeMapper.isHighSeverityNearAccident(event)) {
            CCollisionEvent nativeCollisionEvent = EventTypeMapper.toNativeCollisionEvent(event);
            if (!nativeCollisionEvent.isValidCollisionEvent()) {
                return null;
            }
            VehicleType publicVehicleType = EventTypeMapper.toVehicleTypeFromPublic(nativeCollisionEvent.getVehicleType());
            CollisionSeverity collisionSeverityFromNative = EventTypeMapper.toCollisionSeverityFromNative(nativeCollisionEvent.getCollisionSeverity());
            DirectionOfImpact impactDirection = EventTypeMapper.toImpactDirection(nativeCollisionEvent.getDirectionOfImpact());
            double speedAtImpact = nativeCollisionEvent.getSpeedAtImpact();
            double maxGForceNearImpact = nativeCollisionEvent.getMaxGForceNearImpact();
            double headingNearImpact = nativeCollisionEvent.getHeadingNearImpact();
            double decelerationRateAtImpact = nativeCollisionEvent.getDecelerationRateAtImpact();
            double brakeDistanceAtImpact = nativeCollisionEvent.getBrakeDistanceAtImpact();
            boolean isAirbagDeployedAtImpact = nativeCollisionEvent.isAirbagDeployedAtImpact();
            // Arguments follow the constructor's order, which differs from the field order: speed,
            // g-force, heading, deceleration, brake distance, airbag, vehicle type, severity,
            // direction.
            return new CollisionInfo(event, speedAtImpact, maxGForceNearImpact, headingNearImpact, decelerationRateAtImpact, brakeDistanceAtImpact, isAirbagDeployedAtImpact, publicVehicleType, collisionSeverityFromNative, impactDirection);
        }
        return null;
    }

    @Override
    public int uploadSizeBytes() {
        // The accident event's own size plus a constant 53 bytes. It throws NullPointerException
        // when accidentEvent is null.
        return this.accidentEvent.uploadSizeBytes() + 53;
    }

    @Override
    public Map<String, Object> asMapForUpload() {
        Map<String, Object> map = super.asMapForUpload();
        map.put("accidentEvent", this.accidentEvent.asMapForUpload());
        // The constructor never sets timestamp, and the nested accidentEvent map carries its own,
        // so the top-level key is removed.
        map.remove("timestamp");
        return map;
    }

    public CollisionInfo(Event accidentEvent, double impactSpeedMps, double gForceMPS2, double heading, double decelMPS2, double brakeDistanceM, boolean airbagDeployed, VehicleType vehicleType, CollisionSeverity collisionSeverity, DirectionOfImpact directionOfImpact) {
        super();
        this.accidentEvent = accidentEvent;
        // impactSpeedMps is stored as currentSpeed, gForceMPS2 as gForce and decelMPS2 as
        // decelerationRate. The other parameters keep their names.
        this.currentSpeed = impactSpeedMps;
        this.gForce = gForceMPS2;
        this.heading = heading;
        this.decelerationRate = decelMPS2;
        this.brakeDistance = brakeDistanceM;
        this.airbagDeployed = airbagDeployed;
        this.vehicleType = vehicleType;
        this.collisionSeverity = collisionSeverity;
        this.directionOfImpact = directionOfImpact;
    }

    public static final class Companion {
        /**
         * The private constructor limits Companion to its single static instance, and the class
         * declares no members.
         */
        private Companion() {
        }
    }
}
