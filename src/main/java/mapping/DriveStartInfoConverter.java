/*
 * Builds Meltaro's DriveStartInfo from Gallevo's, one setter per field; the start location and the
 * insurance period each go through their own converter.
 */
package mapping;

import app.sdk.mapping.LocationPointConverter;
import app.sdk.mapping.MeltaroInsurancePeriodConvertor;

import com.meltaro.sdk.classes.DriveStartInfo;

public final class DriveStartInfoConverter {
    /**
     * Copies every field and keeps the Gallevo object, which the getters then read.
     */
    public static DriveStartInfo convertDriveStartInfo(com.gallevo.sdk.DriveStartInfo info) {
        DriveStartInfo driveStartInfo = new DriveStartInfo();
        driveStartInfo.setDriveId$sdk_release(info.driveId);
        driveStartInfo.setStartTimeMillis$sdk_release(info.startTimeMillis);
        // The start location is mapped to Meltaro's point type here rather than kept as Gallevo's.
        driveStartInfo.setStartLocation$sdk_release(LocationPointConverter.convertLocationPoint(info.startLocation));
        driveStartInfo.setTrackingId$sdk_release(info.trackingId);
        driveStartInfo.setSessionId$sdk_release(info.sessionId);
        driveStartInfo.setInsurancePeriod$sdk_release(MeltaroInsurancePeriodConvertor.convertInsurancePeriod(info.insurancePeriod));
        // The same instance, not a copy, shared with the reads that follow.
        driveStartInfo.internalDriveStartInfo = info;
        return driveStartInfo;
    }
}
