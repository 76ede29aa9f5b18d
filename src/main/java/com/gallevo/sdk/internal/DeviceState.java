/*
 * Captures a snapshot of network, unmetered, charging, debug-timestamp and feedback-timestamp
 * state for upload decisions. getState fills a new instance from NetworkUtils, the shared
 * preferences, the sticky battery broadcast and the upload config, then logs it through toString
 * and returns it.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Locale;

/**
 * A value class to carry the device state.
 */
public final class DeviceState {

  public boolean networkConnected;

  boolean wifiConnected;

  boolean charging;

  /**
   * Stored debug timestamp; -1 when none is stored.
   */
  long debugValue = -1;

  /**
   * Stored feedback timestamp; -1 when none is used.
   */
  long feedbackValue = -1;

  public static DeviceState getState(Context context, UploadSdkConfig debugDataSource) {
    DeviceState state = new DeviceState();

    state.wifiConnected = NetworkUtils.isUnmetered(context);
    state.networkConnected = NetworkUtils.isNetworkConnected(context);

    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);

    // get the debug value
    Long debugHead = prefs.getDebugTimestamp();
    state.debugValue = debugHead == null ? -1 : debugHead;

    // get the battery charging status
    boolean charging = false;
    try {
      // Registering a null receiver only returns the last sticky battery broadcast and keeps no
      // registration, so nothing has to be unregistered.
      Intent batteryStatus = context.registerReceiver(
          null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      if (Intent.ACTION_BATTERY_CHANGED.equals(batteryStatus.getAction())) {
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only USB and AC plugs count as charging; any other value, including the default -1 when
        // the extra is absent, leaves charging false.
        charging =
            (chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                || chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
      } else if (Intent.ACTION_POWER_CONNECTED.equals(batteryStatus.getAction())) {
        charging = true;
      }
    } catch (IllegalStateException e) {
      // On IllegalStateException the error is logged and charging is reported as false, so the
      // rest of the snapshot is still built.
      GallevoLogger.logError("BatteryUtility", "isPowerCharging", "An error occurred getting battery state.", e);
      charging = false;
    }
    state.charging = charging;

    // get the feedback value
    Long sourceHead =
        debugDataSource.uploadRawDataOnFeedback == Boolean.TRUE ?
            prefs.getFeedbackTimestamp() : null;
    // The feedback timestamp is read only when uploadRawDataOnFeedback is Boolean.TRUE; a false or
    // null setting gives -1, as does a missing stored value.
    state.feedbackValue = (sourceHead == null ? -1 : sourceHead);

    GallevoLogger.logDebugTagged("DeviceState", "getState", "Device state %s", state.toString());
    return state;
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "%s, %s, %s, %s, %s",
        this.networkConnected ? "n/w" : "no n/w",
        this.wifiConnected ? "wifi" : "no wifi",
        this.charging ? "charging" : "no charging",
        this.debugValue >= 0 ?
            "debug " + this.debugValue : " no debug",
        this.feedbackValue >= 0 ?
        "feedback " + this.feedbackValue : " no feedback");
  }
}
