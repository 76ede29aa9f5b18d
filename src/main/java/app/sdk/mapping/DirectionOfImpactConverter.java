/*
 * Maps each of the four Gallevo impact directions onto the Meltaro constant of the same name.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroDirectionOfImpact;
import com.gallevo.sdk.GallevoDirectionOfImpact;
import errors.UnmatchedBranchException;

public final class DirectionOfImpactConverter {
    public static MeltaroDirectionOfImpact convertDirectionOfImpact(GallevoDirectionOfImpact impact) {
        // A null direction throws NullPointerException, and any constant outside these four cases
        // throws UnmatchedBranchException from default.
        switch (impact) {
            case UNKNOWN: return MeltaroDirectionOfImpact.UNKNOWN;
            case FRONT: return MeltaroDirectionOfImpact.FRONT;
            case REAR: return MeltaroDirectionOfImpact.REAR;
            case BROADSIDE: return MeltaroDirectionOfImpact.BROADSIDE;
            default: throw new UnmatchedBranchException(0, 0);
        }
    }
}
