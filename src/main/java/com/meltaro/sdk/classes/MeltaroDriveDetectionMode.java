/*
 * Public drive-detection modes, converted by ordinal to the internal mode of the same name;
 * MeltaroConfiguration uses this conversion whenever a mode is set.
 */
package com.meltaro.sdk.classes;

import mapping.DriveDetectionModeConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoDriveDetectionMode;

@Keep
public enum MeltaroDriveDetectionMode {
    AUTO_ON,
    AUTO_OFF,
    INSURANCE;

    public static final DriveDetectionModeConverter Convertor = new DriveDetectionModeConverter();

    /**
     * AUTO_ON is 0, AUTO_OFF 1 and INSURANCE 2, so the order of the constants must match these
     * branches.
     */
    public final GallevoDriveDetectionMode toInternalObject$sdk_release() {
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return GallevoDriveDetectionMode.INSURANCE;
                }
                throw new UnmatchedBranchException(0, 0);
            }
            return GallevoDriveDetectionMode.AUTO_OFF;
        }
        return GallevoDriveDetectionMode.AUTO_ON;
    }
}
