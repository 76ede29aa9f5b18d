// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// whether Play services are usable on this device. The answer is the setting {@link #code}
// (0 = available, 1 = missing, 2 = update required, 9 = invalid).
package playservices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class ServicesAvailability {
    public static final ServicesAvailability INSTANCE = new ServicesAvailability();

    /** The availability code every check answers. */
    public static volatile int code = 0;

    private ServicesAvailability() {
    }

    public int checkAvailability(Context context, int minVersionCode) {
        return code;
    }

    /** The intent that resolves the code: the store page for missing/outdated, the app settings for disabled. */
    public Intent getErrorResolutionIntent(Context context, int code, String trackingSource) {
        switch (code) {
            case 1:
            case 2:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
            case 3:
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.google.android.gms", null));
            default:
                return null;
        }
    }
}
