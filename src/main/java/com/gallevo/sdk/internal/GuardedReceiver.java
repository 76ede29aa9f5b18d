/*
 * Wraps a BroadcastReceiver so that intents reach the subclass's onIntentReceived only between
 * register and unregister. The flag is set before registering and cleared after unregistering, so
 * broadcasts delivered after unregister are dropped.
 */
package com.gallevo.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class GuardedReceiver extends BroadcastReceiver {

    private boolean registered;

    public final void register(LocalBroadcastManager broadcastManager, IntentFilter filter) {
        registered = true;
        broadcastManager.registerReceiver(this, filter);
    }

    public final void unregister(LocalBroadcastManager broadcastManager) {
        broadcastManager.unregisterReceiver(this);
        registered = false;
    }

    public abstract void onIntentReceived(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (registered) {
            onIntentReceived(context, intent);
        }
    }
}
