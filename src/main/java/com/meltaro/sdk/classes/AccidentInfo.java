/*
 * Presents a Gallevo accident record to the app in Meltaro types. Plain values pass straight
 * through. Location, confidence, vehicle type, severity and impact direction go through the
 * app.sdk.mapping converters on every read, and are turned back by asking each Meltaro value for
 * its internal object on every write.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.AccidentConfidenceConverter;
import app.sdk.mapping.CollisionSeverityConverter;
import app.sdk.mapping.DirectionOfImpactConverter;
import app.sdk.mapping.LocationPointConverter;
import app.sdk.mapping.VehicleTypeConverter;

import androidx.annotation.Keep;

/**
 * An accident or potential accident. Getters read the wrapped Gallevo object; setters write into
 * it.
 */
@Keep
public final class AccidentInfo {
    /**
     * This field is public and can be replaced: a converter can swap in another Gallevo object,
     * after which every getter reads from it. It starts as an empty Gallevo record.
     */
    public com.gallevo.sdk.AccidentInfo internalAccidentInfo = new com.gallevo.sdk.AccidentInfo();

    public final String getDriveId() {
        return this.internalAccidentInfo.driveId;
    }

    public final long getTimestampMillis() {
        return this.internalAccidentInfo.timestampMillis;
    }

    public final LocationPoint getLocation() {
        // The location is converted on each call rather than stored.
        return LocationPointConverter.convertLocationPoint(this.internalAccidentInfo.location);
    }

    public final String getTrackingId() {
        return this.internalAccidentInfo.trackingId;
    }

    public final String getSessionId() {
        return this.internalAccidentInfo.sessionId;
    }

    public final MeltaroAccidentConfidence getConfidence() {
        return AccidentConfidenceConverter.convertAccidentConfidence(this.internalAccidentInfo.confidence);
    }

    public final String getAccidentId() {
        return this.internalAccidentInfo.accidentId;
    }

    public final int getConfidenceNumber() {
        return this.internalAccidentInfo.confidenceNumber;
    }

    public final MeltaroVehicleType getVehicleType() {
        return VehicleTypeConverter.convertVehicleType(this.internalAccidentInfo.vehicleType);
    }

    public final MeltaroCollisionSeverity getCollisionSeverity() {
        return CollisionSeverityConverter.convertCollisionSeverity(this.internalAccidentInfo.collisionSeverity);
    }

    public final MeltaroDirectionOfImpact getDirectionOfImpact() {
        return DirectionOfImpactConverter.convertDirectionOfImpact(this.internalAccidentInfo.directionOfImpact);
    }

    /**
     * The setters write straight into the wrapped record, so a value set here shows up at once
     * through the getters.
     */
    public final void setDriveId$sdk_release(String driveId) {
        this.internalAccidentInfo.driveId = driveId;
    }

    public final void setTimestampMillis$sdk_release(long timestampMillis) {
        this.internalAccidentInfo.timestampMillis = timestampMillis;
    }

    public final void setLocation$sdk_release(LocationPoint location) {
        // A null location clears the wrapped one. Otherwise the Gallevo point inside the Meltaro
        // location is stored.
        this.internalAccidentInfo.location = location != null ? location.returnInternalObject$sdk_release() : null;
    }

    public final void setTrackingId$sdk_release(String trackingId) {
        this.internalAccidentInfo.trackingId = trackingId;
    }

    public final void setSessionId$sdk_release(String sessionId) {
        this.internalAccidentInfo.sessionId = sessionId;
    }

    public final void setConfidence$sdk_release(MeltaroAccidentConfidence confidence) {
        // The confidence must not be null, because it is converted by a call on it. The vehicle
        // type, severity and impact setters below follow the same rule.
        this.internalAccidentInfo.confidence = confidence.toInternalObject$sdk_release();
    }

    public final void setAccidentId$sdk_release(String accidentId) {
        this.internalAccidentInfo.accidentId = accidentId;
    }

    public final void setConfidenceNumber$sdk_release(int confidenceNumber) {
        this.internalAccidentInfo.confidenceNumber = confidenceNumber;
    }

    public final void setVehicleType$sdk_release(MeltaroVehicleType vehicleType) {
        this.internalAccidentInfo.vehicleType = vehicleType.toInternalObject$sdk_release();
    }

    public final void setCollisionSeverity$sdk_release(MeltaroCollisionSeverity severity) {
        this.internalAccidentInfo.collisionSeverity = severity.toInternalObject$sdk_release();
    }

    public final void setDirectionOfImpact$sdk_release(MeltaroDirectionOfImpact impact) {
        this.internalAccidentInfo.directionOfImpact = impact.toInternalObject$sdk_release();
    }
}
