/*
 * A public estimated-drive type that builds its own internal EstimatedDriveInfo and overrides the
 * DriveInfo accessor to return it with the narrower internal type.
 */
package com.meltaro.sdk.classes;

import mapping.EstimatedDriveInfoConverter;

import androidx.annotation.Keep;

@Keep
public final class EstimatedDriveInfo extends DriveInfo {
    public static final EstimatedDriveInfoConverter Convertor = new EstimatedDriveInfoConverter();
    public com.gallevo.sdk.EstimatedDriveInfo internalEstimatedDriveInfo;

    public EstimatedDriveInfo() {
        com.gallevo.sdk.EstimatedDriveInfo estimatedDriveInfo = new com.gallevo.sdk.EstimatedDriveInfo();
        this.internalEstimatedDriveInfo = estimatedDriveInfo;
    }

    /**
     * A covariant override: callers holding an EstimatedDriveInfo get the specific internal type
     * without a cast.
     */
    @Override
    public com.gallevo.sdk.EstimatedDriveInfo returnInternalObject$sdk_release() {
        return this.internalEstimatedDriveInfo;
    }
}
