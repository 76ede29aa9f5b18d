/*
 * Ties posted work to the driver that was current when it was posted. postWithDriverTag stores the
 * driver ID's hash code in Message.arg1, or 0 when there is no ID. At dispatch time, the handler
 * from createHandler compares that tag with the current ID's hash. It skips super.dispatchMessage
 * when they differ or when there is no current driver.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gallevo.sdk.database.GallevoSharedPreferences;

public final class SdkHandler {
    @SuppressLint({"StaticFieldLeak"})
    private static Context appContext;

    /**
     * Returns null until a context has been captured, or while the SDK is not set up internally.
     * Messages posted in that state carry tag 0.
     */
    private static String loadDriverId() {
        if (appContext == null || !GallevoSharedPreferences.getInstance(appContext).isSdkSetupInternally()) {
            return null;
        }
        Context context = appContext;
        Object lock = SdkManager.stateLock;
        return GallevoSharedPreferences.getInstance(context).getDriverId();
    }

    public static String getCurrentDriverId() {
        return loadDriverId();
    }

    public static Handler createHandler(Looper looper) {
        return new Handler(looper) {
            // Only runs messages posted for the driver that is still current
            @Override
            public final void dispatchMessage(Message message) {
                String currentDriverId = SdkHandler.getCurrentDriverId();
                if (currentDriverId != null && currentDriverId.hashCode() == message.arg1) {
                    super.dispatchMessage(message);
                }
                Runnable callback = message.getCallback();
                if (callback instanceof ScheduledTask) {
                    ((ScheduledTask) callback).execute();
                }
            }
        };
    }

    public static void postWithDriverTag(Context context, Runnable runnable, long delayMillis, Handler handler) {
        if (appContext == null) {
            // Only the first caller's context is kept, and as its application context.
            appContext = context.getApplicationContext();
        }
        String driverId = loadDriverId();
        Message message = Message.obtain(handler, runnable);
        message.arg1 = driverId == null ? 0 : driverId.hashCode();
        handler.sendMessageDelayed(message, delayMillis);
    }
}
