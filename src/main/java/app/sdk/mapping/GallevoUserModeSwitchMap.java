/*
 * Fills a table indexed by GallevoUserMode ordinal: DRIVER maps to 1, PASSENGER to 2, and any
 * other constant keeps 0.
 */
package app.sdk.mapping;

import com.gallevo.sdk.GallevoUserMode;

/**
 * Ordinal lookup table for switches over {@link GallevoUserMode}.
 */
public abstract class GallevoUserModeSwitchMap {
    public static final int[] $SwitchMap$com$gallevo$sdk$GallevoUserMode;

    static {
        int[] ordinals = new int[GallevoUserMode.values().length];
        // If DRIVER is absent from the enum at runtime, the NoSuchFieldError is swallowed and its
        // slot stays 0.
        try {
            ordinals[GallevoUserMode.DRIVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[GallevoUserMode.PASSENGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$gallevo$sdk$GallevoUserMode = ordinals;
    }
}
