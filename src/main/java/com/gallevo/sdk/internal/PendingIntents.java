package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Broadcast PendingIntents that the system fills in before delivery (geofence transitions, BLE
 * scan results), so they are made mutable from Android 12 on.
 */
public final class PendingIntents {
    private PendingIntents() {
    }

    public static PendingIntent getBroadcast(Context context, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, 0, intent, mutable(flags));
    }

    public static PendingIntent getBroadcast(
            Context context, Class<? extends BroadcastReceiver> receiver, int requestCode, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, new Intent(context, receiver), mutable(flags));
    }

    private static int mutable(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }
}
