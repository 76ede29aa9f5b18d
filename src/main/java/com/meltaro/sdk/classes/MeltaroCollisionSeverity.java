/*
 * Public collision-severity levels, mapped one-to-one by ordinal onto the internal severity
 * constants.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.CollisionSeverityConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoCollisionSeverity;

@Keep
public enum MeltaroCollisionSeverity {
    UNKNOWN,
    LOW,
    HIGH;

    public static final CollisionSeverityConverter Convertor = new CollisionSeverityConverter();

    /**
     * UNKNOWN (0), LOW (1) and HIGH (2) map to the internal constants of the same names. With
     * three constants every ordinal is matched, so the throw below is never reached.
     */
    public final GallevoCollisionSeverity toInternalObject$sdk_release() {
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return GallevoCollisionSeverity.HIGH;
                }
                throw new UnmatchedBranchException(0, 0);
            }
            return GallevoCollisionSeverity.LOW;
        }
        return GallevoCollisionSeverity.UNKNOWN;
    }
}
