/*
 * Logs a debug line only when the device's power saver state differs from the value last stored in
 * SDK preferences, and then stores the new value, so repeated calls with no change stay silent.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.PowerManager;

import com.gallevo.sdk.database.GallevoSharedPreferences;

public final class BatteryUtility {

  public static void maybeLogPowerSaverModeStatus(final Context context) {
    if (!AndroidApi.isAtLeastMarshmallow()) {
      return;
    }
    SdkManager instance = SdkManager.getInstance(context);
    // Without an SDK instance there is no stored state to compare against, so nothing is logged or
    // saved.
    if (instance == null) {
      return;
    }
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager == null) {
      return;
    }
    boolean isPowerSaveMode = powerManager.isPowerSaveMode();
    GallevoSharedPreferences sdkDatabase = instance.getSdkDatabase();
    if (isPowerSaveMode != sdkDatabase.isLastPowerSaverModeStatus()) {
      GallevoLogger.logDebugTagged("BatteryUtility", "maybeLogPowerSaverModeStatus",
          "Power saver mode changed, with current enabled mode set to: " + isPowerSaveMode);
      sdkDatabase.setLastPowerSaverModeStatus(isPowerSaveMode);
    }
  }

}
