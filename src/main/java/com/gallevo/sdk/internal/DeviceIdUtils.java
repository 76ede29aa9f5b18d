/*
 * Reads the device's ANDROID_ID from the secure settings through one shared DeviceIdProvider.
 * Kotlin Intrinsics checks throw when either the context or the value read is null.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

/**
 * Utility functions related to obtaining device id.
 */
public final class DeviceIdUtils {

  /**
   * Returns the device's ANDROID_ID.
   *
   * @param context The current context.
   * @return The ANDROID_ID of the device.
   */
  public static final String getAndroidId(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return DeviceIdUtils.DeviceIdProvider.instance.getAndroidId(context);
  }

  public static final class DeviceIdProvider {

    /**
     * The single shared instance; the private constructor keeps other code from creating more.
     */
    public static final DeviceIdUtils.DeviceIdProvider instance = new DeviceIdUtils.DeviceIdProvider();

    public final void checkManufacturer() {
      String manufacturer = Build.MANUFACTURER;
      Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
    }

    private DeviceIdProvider() {
    }

    @SuppressLint({"HardwareIds"})
    public final String getAndroidId(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Looks the value up by the settings key "android_id"; the check that follows throws instead
      // of returning null.
      String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
      Intrinsics.checkNotNullExpressionValue(androidId, "getString(context.conten\u2026ttings.Secure.ANDROID_ID)");
      return androidId;
    }
  }
}
