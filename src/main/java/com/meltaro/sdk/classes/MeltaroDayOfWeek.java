/*
 * Public days of the week, with Sunday first, converted to the internal day type by declaration
 * order and from it by name.
 */
package com.meltaro.sdk.classes;

import errors.UnmatchedBranchException;

import runtime.KotlinIntrinsics;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoDayOfWeek;

@Keep
public enum MeltaroDayOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;


    /**
     * Ignores the constant it is called on; the result depends only on gallevoObject, matched by
     * name. A null argument throws before the switch.
     */
    public final MeltaroDayOfWeek fromInternalObject$sdk_release(GallevoDayOfWeek gallevoObject) {
        KotlinIntrinsics.checkNotNullParameter(gallevoObject, "gallevoObject");
        switch (gallevoObject) {
            case SUNDAY:
                return SUNDAY;
            case MONDAY:
                return MONDAY;
            case TUESDAY:
                return TUESDAY;
            case WEDNESDAY:
                return WEDNESDAY;
            case THURSDAY:
                return THURSDAY;
            case FRIDAY:
                return FRIDAY;
            case SATURDAY:
                return SATURDAY;
            default:
                // Reached only if the internal type has a constant beyond these seven names.
                throw new UnmatchedBranchException(0, 0);
        }
    }

    /**
     * Walks the ordinal from Sunday as 0 through Saturday as 6 and returns the internal day of the
     * same name. For example, WEDNESDAY has ordinal 3, fails the first three tests and returns
     * GallevoDayOfWeek.WEDNESDAY. Reordering the constants would break this mapping unless the
     * chain moves too.
     */
    public final GallevoDayOfWeek toInternalObject$sdk_release() {
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            if (ordinal != 5) {
                                if (ordinal == 6) {
                                    return GallevoDayOfWeek.SATURDAY;
                                }
                                // With seven constants every ordinal from 0 to 6 is matched, so
                                // this throw is never reached.
                                throw new UnmatchedBranchException(0, 0);
                            }
                            return GallevoDayOfWeek.FRIDAY;
                        }
                        return GallevoDayOfWeek.THURSDAY;
                    }
                    return GallevoDayOfWeek.WEDNESDAY;
                }
                return GallevoDayOfWeek.TUESDAY;
            }
            return GallevoDayOfWeek.MONDAY;
        }
        return GallevoDayOfWeek.SUNDAY;
    }
}
