/*
 * Builds Meltaro's DriveResumeInfo from Gallevo's, one setter per field, with the insurance period
 * as the one field that passes through a converter.
 */
package mapping;

import app.sdk.mapping.MeltaroInsurancePeriodConvertor;

import com.meltaro.sdk.classes.DriveResumeInfo;

public final class DriveResumeInfoConverter {
    /**
     * Copies every field and keeps the Gallevo object, which the getters then read.
     */
    public static DriveResumeInfo convertDriveResumeInfo(com.gallevo.sdk.DriveResumeInfo info) {
        DriveResumeInfo driveResumeInfo = new DriveResumeInfo();
        driveResumeInfo.setDriveId$sdk_release(info.driveId);
        driveResumeInfo.setStartTimeMillis$sdk_release(info.startTimeMillis);
        driveResumeInfo.setTrackingId$sdk_release(info.trackingId);
        driveResumeInfo.setSessionId$sdk_release(info.sessionId);
        driveResumeInfo.setDriveGapStartTimestampMillis$sdk_release(info.driveGapStartTimestampMillis);
        driveResumeInfo.setDriveGapEndTimestampMillis$sdk_release(info.driveGapEndTimestampMillis);
        // Only this value changes type on the way across; the ids and timestamps are copied as
        // they are.
        driveResumeInfo.setInsurancePeriod$sdk_release(MeltaroInsurancePeriodConvertor.convertInsurancePeriod(info.insurancePeriod));
        // A reference assignment, so the Meltaro object and its later reads share Gallevo's
        // instance.
        driveResumeInfo.internalDriveResumeInfo = info;
        return driveResumeInfo;
    }
}
