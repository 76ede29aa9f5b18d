/*
 * Maps the Gallevo phone positions MOUNT and UNKNOWN onto the Meltaro ones of the same name.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.PhonePosition;
import errors.UnmatchedBranchException;

public final class PhonePositionConverter {
    public static PhonePosition convertPhonePosition(com.gallevo.sdk.PhonePosition position) {
        // Null throws NullPointerException, and any other constant throws
        // UnmatchedBranchException.
        switch (position) {
            case MOUNT: return PhonePosition.MOUNT;
            case UNKNOWN: return PhonePosition.UNKNOWN;
            default: throw new UnmatchedBranchException(0, 0);
        }
    }
}
