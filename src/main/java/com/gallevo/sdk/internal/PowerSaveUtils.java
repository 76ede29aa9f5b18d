/*
 * Reports the power-saving and background restrictions that apply to the app. Each check returns
 * false on API levels older than the one its platform query needs.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Utility functions around power saving modes and mechanisms.
 */
public final class PowerSaveUtils {
  /**
   * @param context application context
   * @return true if background processing for the application is restricted, false otherwise.
   */
  @SuppressLint("NewApi")
  public static boolean isBackgroundRestricted2(Context context) {
    // Below Android Pie the restriction cannot be queried, so the app is reported as unrestricted.
    if (AndroidApi.isAtLeastPie()) {
      ActivityManager activityManager =
          context.getSystemService(ActivityManager.class);
      return activityManager.isBackgroundRestricted();
    }
    return false;
  }

  public static boolean isBatteryOptimizationEnabled(Context context) {
    if (AndroidApi.isAtLeastMarshmallow()) {
      PowerManager powerManager =
          (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // The query is inverted: the result is true when the package is not on the system's list of
      // apps exempt from battery optimization.
      return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    } else {
      return false;
    }
  }

  @SuppressLint("NewApi")
  public static boolean isLocationPowerSaveOn(Context context) {
    if (!AndroidApi.isAtLeastPie()) {
      return false;
    }
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // Any location power-save mode other than NO_CHANGE counts as on.
    return (pm.getLocationPowerSaveMode() != PowerManager.LOCATION_MODE_NO_CHANGE);
  }

  public static boolean isPowerSaveMode2(Context context) {
    // Below Lollipop the check always returns false.
    if (!AndroidApi.isAtLeastLollipop()) {
      return false;
    }
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    return pm.isPowerSaveMode();
  }
}
