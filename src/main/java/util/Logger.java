package util;

import android.util.Log;

/**
 * Meltaro's log: lines go to the Android log under one tag.
 */
public final class Logger {
    private static final String TAG = "Meltaro";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
