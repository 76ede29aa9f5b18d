/*
 * Answers the settings-condition checks from runtime permissions: available means the Bluetooth
 * scan permission is held, and enabled means the connect permission is held.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

public final class BluetoothPermissionChecker implements SettingsCondition {
   @Override
   public final boolean isAvailable(Context context) {
      return AndroidApi.hasPermission(context, "android.permission.BLUETOOTH_SCAN");
   }

   @Override
   public final boolean isEnabled(Context context) {
      return AndroidApi.hasPermission(context, "android.permission.BLUETOOTH_CONNECT");
   }
}
