/*
 * Public drive classifications, mapped by ordinal onto the internal drive types.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.DriveTypeConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoDriveType;

@Keep
public enum MeltaroDriveType {
    INVALID,
    NON_DRIVING,
    DRIVE;


    public static final DriveTypeConverter Convertor = new DriveTypeConverter();

    /**
     * INVALID (0), NON_DRIVING (1) and DRIVE (2) map to the internal constants of the same names.
     * All three ordinals are covered, so the throw is never reached.
     */
    public final GallevoDriveType toInternalObject$sdk_release() {
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return GallevoDriveType.DRIVE;
                }
                throw new UnmatchedBranchException(0, 0);
            }
            return GallevoDriveType.NON_DRIVING;
        }
        return GallevoDriveType.INVALID;
    }
}
