/*
 * Public accident-confidence levels, each mapped by ordinal to the internal constant of the same
 * name.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.AccidentConfidenceConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoAccidentConfidence;

@Keep
public enum MeltaroAccidentConfidence {
    HIGH,
    INVALID,
    LOW;


    public static final AccidentConfidenceConverter Convertor = new AccidentConfidenceConverter();

    /**
     * Chooses by ordinal, so the branches follow declaration order: HIGH is 0, INVALID is 1 and
     * LOW is 2. Reordering the constants would change the mapping unless the branches move too.
     */
    public final GallevoAccidentConfidence toInternalObject$sdk_release() {
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return GallevoAccidentConfidence.LOW;
                }
                throw new UnmatchedBranchException(0, 0);
            }
            return GallevoAccidentConfidence.INVALID;
        }
        return GallevoAccidentConfidence.HIGH;
    }
}
