// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// whether Play services are usable on this device. The answer is the setting {@link #code}
// (0 = available, 1 = missing, 2 = update required, 9 = invalid).
package playservices;

import android.content.Context;

public final class ServicesAvailability {
    public static final ServicesAvailability INSTANCE = new ServicesAvailability();

    /** The availability code every check answers. */
    public static volatile int code = 0;

    private ServicesAvailability() {
    }

    public int checkAvailability(Context context, int minVersionCode) {
        return code;
    }
}
