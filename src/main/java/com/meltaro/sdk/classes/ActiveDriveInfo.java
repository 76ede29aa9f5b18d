/*
 * Presents the drive in progress to the app in Meltaro types. Plain values pass straight from the
 * wrapped Gallevo object. Location and insurance period go through the app.sdk.mapping converters
 * on every read and are unwrapped to Gallevo objects on every write.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.LocationPointConverter;
import app.sdk.mapping.MeltaroInsurancePeriodConvertor;
import convertors.ActiveDriveInfoConvertor;

import androidx.annotation.Keep;

/**
 * The drive in progress. Getters read the wrapped Gallevo object; setters write into it.
 */
@Keep
public final class ActiveDriveInfo {
    /**
     * A shared ActiveDriveInfoConvertor instance; that class declares no members.
     */
    public static final ActiveDriveInfoConvertor Convertor = new ActiveDriveInfoConvertor();
    /**
     * This field is public and can be replaced, and replacing it changes what every getter
     * returns.
     */
    public com.gallevo.sdk.ActiveDriveInfo internalActiveDriveInfo = new com.gallevo.sdk.ActiveDriveInfo();

    public final String getDriveId() {
        return this.internalActiveDriveInfo.driveId;
    }

    public final long getStartTimeMillis() {
        return this.internalActiveDriveInfo.startTimeMillis;
    }

    public final double getCurrentSpeed() {
        // Returned as a double straight from the Gallevo field, with no unit conversion.
        return this.internalActiveDriveInfo.currentSpeed;
    }

    public final double getDistanceMeters() {
        return this.internalActiveDriveInfo.distanceMeters;
    }

    public final LocationPoint getCurrentLocation() {
        return LocationPointConverter.convertLocationPoint(this.internalActiveDriveInfo.currentLocation);
    }

    public final String getTrackingId() {
        return this.internalActiveDriveInfo.trackingId;
    }

    public final String getSessionId() {
        return this.internalActiveDriveInfo.sessionId;
    }

    public final MeltaroInsurancePeriod getInsurancePeriod() {
        return MeltaroInsurancePeriodConvertor.convertInsurancePeriod(this.internalActiveDriveInfo.insurancePeriod);
    }

    public final void setDriveId$sdk_release(String driveId) {
        this.internalActiveDriveInfo.driveId = driveId;
    }

    public final void setStartTimeMillis$sdk_release(long startTimeMillis) {
        this.internalActiveDriveInfo.startTimeMillis = startTimeMillis;
    }

    public final void setCurrentSpeed$sdk_release(double currentSpeed) {
        this.internalActiveDriveInfo.currentSpeed = currentSpeed;
    }

    public final void setDistanceMeters$sdk_release(double distanceMeters) {
        this.internalActiveDriveInfo.distanceMeters = distanceMeters;
    }

    public final void setCurrentLocation$sdk_release(LocationPoint location) {
        // Null clears the location. Otherwise the Gallevo point inside the Meltaro location is
        // stored.
        this.internalActiveDriveInfo.currentLocation = location != null ? location.returnInternalObject$sdk_release() : null;
    }

    public final void setTrackingId$sdk_release(String trackingId) {
        this.internalActiveDriveInfo.trackingId = trackingId;
    }

    public final void setSessionId$sdk_release(String sessionId) {
        this.internalActiveDriveInfo.sessionId = sessionId;
    }

    public final void setInsurancePeriod$sdk_release(MeltaroInsurancePeriod period) {
        // A null period is accepted here and clears the field, unlike the enum setters of
        // AccidentInfo.
        this.internalActiveDriveInfo.insurancePeriod = period != null ? period.toInternalObject$sdk_release() : null;
    }
}
