package com.gallevo.sdk.internal;

import android.content.Context;
import android.provider.Settings;

/**
 * Device-wide location and airplane-mode settings, read from Settings (the location mode is the
 * pre-Pie setting; from Pie on the callers ask LocationManager or Play services instead).
 */
public final class LocationPermissionChecker {

    private static int locationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    /** Location is on in high-accuracy mode. */
    public static boolean isEnabled(Context context) {
        return locationMode(context) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /** Location is on, in any mode. */
    public static boolean isLocationAvailable(Context context) {
        return locationMode(context) != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static boolean isAirplaneModeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
