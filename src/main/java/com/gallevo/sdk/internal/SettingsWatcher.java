/*
 * Watches location permission and Wi-Fi state and asks SettingsManager for a complete settings
 * check when they change. syncPermissions records the current permission in
 * GallevoSharedPreferences and resumes the SdkManager when permission becomes granted.
 * startIfEnabled compares against that recorded state, so it relies on syncPermissions having
 * stored it. onStatusChanged triggers a check only when Wi-Fi state differs from the last value
 * seen.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;

public final class SettingsWatcher {
    private SettingsManager listener;
    private GallevoSharedPreferences settings;
    /**
     * Captured at construction and updated only by onStatusChanged.
     */
    private boolean lastState;

    public SettingsWatcher(Context context, GallevoSharedPreferences gallevoSharedPreferences, SettingsManager settingsManager) {
        this.lastState = NetworkUtils.isWifiEnabled2(context);
        this.settings = gallevoSharedPreferences;
        this.listener = settingsManager;
    }

    /**
     * Acts only when permission is granted but the stored state says otherwise; then the
     * SdkManager, if any, is reset and stopped. Without permission, nothing happens.
     */
    public final void startIfEnabled(Context context) {
        if (AndroidApi.hasLocationPermission(context)) {
            if (this.settings.isLocationPermissionState()) {
                return;
            }
            SdkManager gallevoImpl = SdkManager.getInstance(context);
            if (gallevoImpl != null) {
                gallevoImpl.reset();
                gallevoImpl.stop();
            }
        }
    }

    public final void refresh(Context context) {
        this.listener.maybeExecuteCompleteSettingsCheck(context, null);
    }

    public final void syncPermissions(Context context) {
        boolean hasLocationPermission = AndroidApi.hasLocationPermission(context);
        // The stored state is written only on a change, but the settings check below runs on every
        // call.
        if (this.settings.isLocationPermissionState() != hasLocationPermission) {
            this.settings.setLocationPermissionState(hasLocationPermission);
            if (this.settings.isLocationPermissionState()) {
                SdkManager gallevoImpl = SdkManager.getInstance(context);
                if (gallevoImpl != null) {
                    gallevoImpl.reset();
                    gallevoImpl.resume();
                }
            }
        }
        this.listener.maybeExecuteCompleteSettingsCheck(context, null);
    }

    public final void onStatusChanged(Context context) {
        boolean isWifiEnabled2 = NetworkUtils.isWifiEnabled2(context);
        if (this.lastState == isWifiEnabled2) {
            return;
        }
        this.lastState = isWifiEnabled2;
        this.listener.maybeExecuteCompleteSettingsCheck(context, null);
    }
}
