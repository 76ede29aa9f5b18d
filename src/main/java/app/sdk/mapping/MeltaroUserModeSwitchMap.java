/*
 * Fills a table indexed by MeltaroUserMode ordinal that gives DRIVER 1 and PASSENGER 2; any other
 * constant stays 0.
 */
package app.sdk.mapping;

import com.meltaro.sdk.classes.MeltaroUserMode;

/**
 * Ordinal lookup table for switches over {@link MeltaroUserMode}.
 */
public abstract class MeltaroUserModeSwitchMap {
    public static final int[] $SwitchMap$com$meltaro$sdk$classes$MeltaroUserMode;

    static {
        int[] ordinals = new int[MeltaroUserMode.values().length];
        try {
            ordinals[MeltaroUserMode.DRIVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The try block keeps a missing PASSENGER constant from aborting initialization.
        try {
            ordinals[MeltaroUserMode.PASSENGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$meltaro$sdk$classes$MeltaroUserMode = ordinals;
    }
}
