package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Runs one of two GeofenceReceiver handlers for the given context and intent, chosen by kind.
 */
public final class GeofenceDispatchRunnable implements Runnable {
    public final int kind;
    public final GeofenceReceiver receiver;
    public final Context context;
    public final Intent intent;

    /**
     * kind picks the handler: 0 selects the intent handler, and any other value selects the update
     * handler.
     */
    public GeofenceDispatchRunnable(GeofenceReceiver receiver, Context context, Intent intent, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Any value other than 0, not only 1, runs runRefreshGeofenceFlagged.
        switch (this.kind) {
            case 0:
                GeofenceReceiver.runRefreshGeofence(this.receiver, this.context, this.intent);
                return;
            default:
                GeofenceReceiver.runRefreshGeofenceFlagged(this.receiver, this.context, this.intent);
                return;
        }
    }
}
