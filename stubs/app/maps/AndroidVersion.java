package app.maps;

import android.content.Context;

import playservices.ApiAvailability;
import playservices.PlayServicesVersion;

/** Stand-in for Play services' MapsInitializer: initialized once Play services answers as available. */
public final class AndroidVersion {
    public static boolean initialized;

    public static synchronized int initialize(Context context, MapRenderer renderer, Object callback) {
        int code = ApiAvailability.instance.getAvailabilityCode(context, PlayServicesVersion.VERSION_CODE);
        if (code == 0) {
            initialized = true;
        }
        return code;
    }
}
