/*
 * Maps each Gallevo accident confidence onto the Meltaro constant of the same name.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroAccidentConfidence;
import com.gallevo.sdk.GallevoAccidentConfidence;
import errors.UnmatchedBranchException;

public final class AccidentConfidenceConverter {
    public static MeltaroAccidentConfidence convertAccidentConfidence(GallevoAccidentConfidence confidence) {
        // A null argument throws NullPointerException here, and any constant without a case
        // reaches default and throws UnmatchedBranchException.
        switch (confidence) {
            case HIGH: return MeltaroAccidentConfidence.HIGH;
            case INVALID: return MeltaroAccidentConfidence.INVALID;
            case LOW: return MeltaroAccidentConfidence.LOW;
            default: throw new UnmatchedBranchException(0, 0);
        }
    }
}
