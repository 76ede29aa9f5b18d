/*
 * Describes the start of a drive (ids, start time, start location and insurance period) by
 * wrapping an internal DriveStartInfo that the constructor creates. Every getter reads that
 * wrapped object and converts the location and insurance period back to public types on each call.
 * Each setter writes the same value into a private field and into the wrapped object. The location
 * and period setters hand the wrapped object the internal form of their argument, or null to clear
 * it.
 */
package com.meltaro.sdk.classes;

import mapping.DriveStartInfoConverter;
import app.sdk.mapping.MeltaroInsurancePeriodConvertor;
import app.sdk.mapping.LocationPointConverter;

import runtime.KotlinIntrinsics;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoInsurancePeriod;

@Keep
public final class DriveStartInfo {
    /**
     * Static, so one converter serves every instance.
     */
    public static final DriveStartInfoConverter Convertor = new DriveStartInfoConverter();
    /**
     * Public and reassignable; the getters read whatever object it holds at call time.
     */
    public com.gallevo.sdk.DriveStartInfo internalDriveStartInfo;
    private String driveId;
    private MeltaroInsurancePeriod insurancePeriod;
    private String sessionId;
    private LocationPoint startLocation;
    private long startTimeMillis;
    private String trackingId;

    /**
     * Each instance gets its own fresh wrapped object, so two DriveStartInfo objects never share
     * one through construction.
     */
    public DriveStartInfo() {
        com.gallevo.sdk.DriveStartInfo internalDriveStartInfo = new com.gallevo.sdk.DriveStartInfo();
        this.internalDriveStartInfo = internalDriveStartInfo;
        this.driveId = "";
    }

    public final String getDriveId() {
        String string = this.internalDriveStartInfo.driveId;
        // The wrapped driveId passes a not-null check before it is returned.
        KotlinIntrinsics.checkNotNullExpressionValue(string, "internalDriveStartInfo.driveId");
        return string;
    }

    public final MeltaroInsurancePeriod getInsurancePeriod() {
        MeltaroInsurancePeriodConvertor meltaroInsurancePeriodConvertor = MeltaroInsurancePeriod.Convertor;
        GallevoInsurancePeriod insurancePeriod = this.internalDriveStartInfo.insurancePeriod;
        meltaroInsurancePeriodConvertor.getClass();
        // Converted on every call rather than cached.
        return MeltaroInsurancePeriodConvertor.convertInsurancePeriod(insurancePeriod);
    }

    public final String getSessionId() {
        return this.internalDriveStartInfo.sessionId;
    }

    public final LocationPoint getStartLocation() {
        LocationPointConverter locationPointConverter = LocationPoint.Convertor;
        com.gallevo.sdk.LocationPoint startLocation = this.internalDriveStartInfo.startLocation;
        locationPointConverter.getClass();
        // As with the insurance period, the public start location is rebuilt from the wrapped
        // internal location on each call.
        return LocationPointConverter.convertLocationPoint(startLocation);
    }

    public final long getStartTimeMillis() {
        return this.internalDriveStartInfo.startTimeMillis;
    }

    public final String getTrackingId() {
        return this.internalDriveStartInfo.trackingId;
    }

    /**
     * Hands out the live wrapped object, not a copy.
     */
    public final com.gallevo.sdk.DriveStartInfo returnInternalObject$sdk_release() {
        return this.internalDriveStartInfo;
    }

    public final void setDriveId$sdk_release(String value) {
        // The parameter check runs before either field is written.
        KotlinIntrinsics.checkNotNullParameter(value, "value");
        this.driveId = value;
        this.internalDriveStartInfo.driveId = value;
    }

    public final void setInsurancePeriod$sdk_release(MeltaroInsurancePeriod meltaroInsurancePeriod) {
        com.gallevo.sdk.GallevoInsurancePeriod gallevoInsurancePeriod;
        this.insurancePeriod = meltaroInsurancePeriod;
        com.gallevo.sdk.DriveStartInfo internalDriveStartInfo = this.internalDriveStartInfo;
        if (meltaroInsurancePeriod != null) {
            gallevoInsurancePeriod = meltaroInsurancePeriod.toInternalObject$sdk_release();
        } else {
            gallevoInsurancePeriod = null;
        }
        internalDriveStartInfo.insurancePeriod = gallevoInsurancePeriod;
    }

    public final void setSessionId$sdk_release(String sessionId) {
        this.sessionId = sessionId;
        this.internalDriveStartInfo.sessionId = sessionId;
    }

    public final void setStartLocation$sdk_release(LocationPoint locationPoint) {
        com.gallevo.sdk.LocationPoint internalLocationPoint;
        this.startLocation = locationPoint;
        com.gallevo.sdk.DriveStartInfo internalDriveStartInfo = this.internalDriveStartInfo;
        // A null location clears the wrapped start location. A non-null one stores the internal
        // object returned by that LocationPoint's own accessor.
        if (locationPoint != null) {
            internalLocationPoint = locationPoint.returnInternalObject$sdk_release();
        } else {
            internalLocationPoint = null;
        }
        internalDriveStartInfo.startLocation = internalLocationPoint;
    }

    public final void setStartTimeMillis$sdk_release(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        this.internalDriveStartInfo.startTimeMillis = startTimeMillis;
    }

    public final void setTrackingId$sdk_release(String trackingId) {
        this.trackingId = trackingId;
        this.internalDriveStartInfo.trackingId = trackingId;
    }
}
