package app.maps;

import android.content.Context;

import playservices.ServicesAvailability;
import playservices.ServicesVersion;

/** Stand-in for Play services' MapsInitializer: initialized once Play services answers as available. */
public final class AndroidVersion {
    public static boolean initialized;

    public static synchronized int initialize(Context context, MapRenderer renderer, Object callback) {
        int code = ServicesAvailability.INSTANCE.checkAvailability(context, ServicesVersion.MIN_VERSION_CODE);
        if (code == 0) {
            initialized = true;
        }
        return code;
    }
}
