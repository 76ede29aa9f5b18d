/*
 * Maps each Gallevo collision severity onto the Meltaro constant of the same name.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroCollisionSeverity;
import com.gallevo.sdk.GallevoCollisionSeverity;
import errors.UnmatchedBranchException;

public final class CollisionSeverityConverter {
    public static MeltaroCollisionSeverity convertCollisionSeverity(GallevoCollisionSeverity severity) {
        // A null severity throws NullPointerException at the switch, and a constant with no case
        // reaches default and throws UnmatchedBranchException.
        switch (severity) {
            case UNKNOWN: return MeltaroCollisionSeverity.UNKNOWN;
            case LOW: return MeltaroCollisionSeverity.LOW;
            case HIGH: return MeltaroCollisionSeverity.HIGH;
            default: throw new UnmatchedBranchException(0, 0);
        }
    }
}
