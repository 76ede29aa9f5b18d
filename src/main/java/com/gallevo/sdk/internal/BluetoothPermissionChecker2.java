/*
 * Implements SettingsCondition by reporting availability when the app holds the BLUETOOTH_ADMIN
 * permission and enablement when it holds the BLUETOOTH permission, each checked through
 * AndroidApi.hasPermission.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

public final class BluetoothPermissionChecker2 implements SettingsCondition {

  @Override
  public boolean isAvailable(@NonNull Context context) {
    return AndroidApi.hasPermission(
            context, "android.permission.BLUETOOTH_ADMIN");
  }

  @Override
  public boolean isEnabled(@NonNull Context context) {
    return AndroidApi.hasPermission(
            context, "android.permission.BLUETOOTH");
  }
}
