package com.gallevo.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Lives as long as the trip manager: starts the trip-start beacon scan (when the config enables
 * it) and hands Wi-Fi state changes on to the settings watcher. stop undoes both.
 */
public final class BeaconScanner extends BroadcastReceiver {
    private final SettingsWatcher settingsWatcher;
    private boolean registered;

    public BeaconScanner(Context context, SettingsWatcher settingsWatcher) {
        this.settingsWatcher = settingsWatcher;
    }

    public final void initialize(Context context) {
        BeaconLogger.startBeaconScanIfEnabled(context);
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            registered = true;
        }
    }

    public final void stop(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
        BeaconLogger.stopBeaconScan(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        settingsWatcher.onStatusChanged(context);
    }
}
