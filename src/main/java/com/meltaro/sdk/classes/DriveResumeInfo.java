/*
 * Carries the details of a resumed drive (drive, session and tracking ids, start time, the
 * drive-gap start and end timestamps, and an insurance period) as a public view over an internal
 * object. Each setter ending in $sdk_release writes its value into a private field and into the
 * wrapped object in the same call. The getters consult only the wrapped object. Insurance periods
 * are converted between the two type families in both directions: toInternalObject on the way in
 * and the static convertInsurancePeriod on the way out.
 */
package com.meltaro.sdk.classes;

import mapping.DriveResumeInfoConverter;
import app.sdk.mapping.MeltaroInsurancePeriodConvertor;

import runtime.KotlinIntrinsics;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoInsurancePeriod;

/**
 * Wraps a com.gallevo.sdk.DriveResumeInfo. Every getter reads the wrapped object, so that object
 * is the only source of the values callers see.
 */
@Keep
public final class DriveResumeInfo {
    /**
     * Static, so one converter instance is shared by every DriveResumeInfo.
     */
    public static final DriveResumeInfoConverter Convertor = new DriveResumeInfoConverter();
    /**
     * Public and reassignable: replacing it swaps the source of every getter at once, and values
     * set earlier through the setters are not carried over to the new object.
     */
    public com.gallevo.sdk.DriveResumeInfo internalDriveResumeInfo = new com.gallevo.sdk.DriveResumeInfo();

    private long driveGapEndTimestampMillis;

    private long driveGapStartTimestampMillis;

    private String driveId = "";

    private MeltaroInsurancePeriod insurancePeriod;

    private String sessionId;

    private long startTimeMillis;

    private String trackingId;

    public final long getDriveGapEndTimestampMillis() {
        return this.internalDriveResumeInfo.driveGapEndTimestampMillis;
    }

    public final long getDriveGapStartTimestampMillis() {
        return this.internalDriveResumeInfo.driveGapStartTimestampMillis;
    }

    public final String getDriveId() {
        String string = this.internalDriveResumeInfo.driveId;
        // The wrapped driveId passes a not-null check before it is returned.
        KotlinIntrinsics.checkNotNullExpressionValue(string, "internalDriveResumeInfo.driveId");
        return string;
    }

    public final MeltaroInsurancePeriod getInsurancePeriod() {
        MeltaroInsurancePeriodConvertor meltaroInsurancePeriodConvertor = MeltaroInsurancePeriod.Convertor;
        GallevoInsurancePeriod insurancePeriod = this.internalDriveResumeInfo.insurancePeriod;
        meltaroInsurancePeriodConvertor.getClass();
        // Converted afresh on each call and never cached, so the result follows the wrapped
        // object's current period.
        return MeltaroInsurancePeriodConvertor.convertInsurancePeriod(insurancePeriod);
    }

    public final String getSessionId() {
        return this.internalDriveResumeInfo.sessionId;
    }

    public final long getStartTimeMillis() {
        return this.internalDriveResumeInfo.startTimeMillis;
    }

    public final String getTrackingId() {
        return this.internalDriveResumeInfo.trackingId;
    }

    /**
     * Returns the wrapped object itself rather than a copy, so changes made through it are seen by
     * every getter here.
     */
    public final com.gallevo.sdk.DriveResumeInfo returnInternalObject$sdk_release() {
        return this.internalDriveResumeInfo;
    }

    public final void setDriveGapEndTimestampMillis$sdk_release(long driveGapEndTimestampMillis) {
        this.driveGapEndTimestampMillis = driveGapEndTimestampMillis;
        this.internalDriveResumeInfo.driveGapEndTimestampMillis = driveGapEndTimestampMillis;
    }

    public final void setDriveGapStartTimestampMillis$sdk_release(long driveGapStartTimestampMillis) {
        this.driveGapStartTimestampMillis = driveGapStartTimestampMillis;
        this.internalDriveResumeInfo.driveGapStartTimestampMillis = driveGapStartTimestampMillis;
    }

    public final void setDriveId$sdk_release(String value) {
        // The parameter check runs before either field is written.
        KotlinIntrinsics.checkNotNullParameter(value, "value");
        this.driveId = value;
        this.internalDriveResumeInfo.driveId = value;
    }

    public final void setInsurancePeriod$sdk_release(MeltaroInsurancePeriod meltaroInsurancePeriod) {
        com.gallevo.sdk.GallevoInsurancePeriod gallevoInsurancePeriod;
        this.insurancePeriod = meltaroInsurancePeriod;
        com.gallevo.sdk.DriveResumeInfo internalDriveResumeInfo = this.internalDriveResumeInfo;
        // Null clears the wrapped period. Any other value is turned into its internal form before
        // it is stored, so the wrapped object only ever holds internal types.
        if (meltaroInsurancePeriod != null) {
            gallevoInsurancePeriod = meltaroInsurancePeriod.toInternalObject$sdk_release();
        } else {
            gallevoInsurancePeriod = null;
        }
        internalDriveResumeInfo.insurancePeriod = gallevoInsurancePeriod;
    }

    public final void setSessionId$sdk_release(String sessionId) {
        this.sessionId = sessionId;
        this.internalDriveResumeInfo.sessionId = sessionId;
    }

    public final void setStartTimeMillis$sdk_release(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        this.internalDriveResumeInfo.startTimeMillis = startTimeMillis;
    }

    public final void setTrackingId$sdk_release(String trackingId) {
        this.trackingId = trackingId;
        this.internalDriveResumeInfo.trackingId = trackingId;
    }
}
