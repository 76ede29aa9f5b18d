/*
 * Builds a table indexed by GallevoTurnDirection ordinal in which LEFT holds 1, RIGHT holds 2, and
 * any other constant holds 0.
 */
package app.sdk.mapping;

import com.gallevo.sdk.GallevoTurnDirection;

/**
 * Ordinal lookup table for switches over {@link GallevoTurnDirection}.
 */
public abstract class GallevoTurnDirectionSwitchMap {
    public static final int[] $SwitchMap$com$gallevo$sdk$GallevoTurnDirection;

    static {
        // Sizing by values() makes every ordinal of the enum loaded at runtime a valid index.
        int[] ordinals = new int[GallevoTurnDirection.values().length];
        try {
            ordinals[GallevoTurnDirection.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[GallevoTurnDirection.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$gallevo$sdk$GallevoTurnDirection = ordinals;
    }
}
