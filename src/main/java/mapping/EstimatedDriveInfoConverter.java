package mapping;

import com.meltaro.sdk.classes.EstimatedDriveInfo;

public final class EstimatedDriveInfoConverter {
    /**
     * DriveInfo copies the fields and reads the Gallevo object from then on; the same object is
     * also the one returnInternalObject$sdk_release hands back.
     */
    public static EstimatedDriveInfo convertEstimatedDriveInfo(com.gallevo.sdk.EstimatedDriveInfo info) {
        EstimatedDriveInfo estimatedDriveInfo = new EstimatedDriveInfo();
        estimatedDriveInfo.fromInternalDriveObject$sdk_release(info);
        estimatedDriveInfo.internalEstimatedDriveInfo = info;
        return estimatedDriveInfo;
    }
}
