/*
 * Public impact directions, each converted by ordinal to the internal direction of the same name.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.DirectionOfImpactConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoDirectionOfImpact;

@Keep
public enum MeltaroDirectionOfImpact {
    UNKNOWN,
    FRONT,
    REAR,
    BROADSIDE;

    public static final DirectionOfImpactConverter Convertor = new DirectionOfImpactConverter();

    /**
     * Ordinals follow declaration order: UNKNOWN is 0, FRONT 1, REAR 2 and BROADSIDE 3. For
     * example, REAR passes the first two tests, fails the third and returns
     * GallevoDirectionOfImpact.REAR.
     */
    public final GallevoDirectionOfImpact toInternalObject$sdk_release() {
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        return GallevoDirectionOfImpact.BROADSIDE;
                    }
                    throw new UnmatchedBranchException(0, 0);
                }
                return GallevoDirectionOfImpact.REAR;
            }
            return GallevoDirectionOfImpact.FRONT;
        }
        return GallevoDirectionOfImpact.UNKNOWN;
    }
}
