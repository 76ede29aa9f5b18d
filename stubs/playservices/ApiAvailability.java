package playservices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for Play services' availability check: Play services isn't on this device, so it answers
 * availabilityCode, 1 (service missing) unless a test or try sets it (0 is available).
 */
public class ApiAvailability {
    public static final ApiAvailability instance = new ApiAvailability();

    public int availabilityCode = 1;

    public int getAvailabilityCode(Context context, int minVersionCode) {
        return availabilityCode;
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
