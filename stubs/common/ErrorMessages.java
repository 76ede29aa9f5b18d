package common;

import android.content.Context;

/** Stand-in for Play services' error texts, by availability code (1 missing, 2 update required, 3 disabled). */
public final class ErrorMessages {
    /**
     * The context is ignored: the texts are fixed English, where Play services reads localized
     * string resources.
     */
    public static String getTitle(Context context, int code) {
        switch (code) {
            case 1:
                return "This app needs Google Play services, which is missing from this device.";
            case 2:
                return "This app needs a newer version of Google Play services.";
            case 3:
                return "This app needs Google Play services, which is turned off.";
            default:
                return "Google Play services is not available (" + code + ").";
        }
    }

    public static String getButtonText(Context context, int code) {
        switch (code) {
            case 1:
                return "Install";
            case 2:
                return "Update";
            case 3:
                return "Turn on";
            default:
                return null;
        }
    }
}
