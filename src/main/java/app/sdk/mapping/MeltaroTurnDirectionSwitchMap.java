/*
 * Builds a table indexed by MeltaroTurnDirection ordinal: LEFT maps to 1, RIGHT to 2, and every
 * other ordinal reads 0.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroTurnDirection;

/**
 * Ordinal lookup table for switches over {@link MeltaroTurnDirection}.
 */
public abstract class MeltaroTurnDirectionSwitchMap {
    public static final int[] $SwitchMap$com$meltaro$sdk$classes$MeltaroTurnDirection;

    static {
        int[] ordinals = new int[MeltaroTurnDirection.values().length];
        try {
            ordinals[MeltaroTurnDirection.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // A RIGHT constant missing at runtime leaves its slot at 0 and does not stop
        // initialization.
        try {
            ordinals[MeltaroTurnDirection.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$meltaro$sdk$classes$MeltaroTurnDirection = ordinals;
    }
}
