/*
 * Maps each Gallevo drive type onto the Meltaro constant of the same name, INVALID included.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroDriveType;
import com.gallevo.sdk.GallevoDriveType;
import errors.UnmatchedBranchException;

public final class DriveTypeConverter {
    public static MeltaroDriveType convertDriveType(GallevoDriveType type) {
        // There is no null check, so a null type throws NullPointerException, and an unlisted
        // constant throws UnmatchedBranchException.
        switch(type) {
            case INVALID:
                return MeltaroDriveType.INVALID;
            case NON_DRIVING:
                return MeltaroDriveType.NON_DRIVING;
            case DRIVE:
                return MeltaroDriveType.DRIVE;
            default:
                throw new UnmatchedBranchException(0, 0);
        }
    }
}
