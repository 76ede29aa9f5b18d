/*
 * Reads the device's Bluetooth adapter through the system BluetoothManager. It reports whether
 * Bluetooth is on, lists bonded devices, and requests profile proxies for connected devices. Each
 * public entry first checks AndroidApi.hasMotionPermission, either directly or through
 * isBluetoothEnabled, and gives up quietly when that permission is missing or no adapter exists.
 */
package com.gallevo.sdk.internal

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import functions.ResultCallback

internal object BluetoothUtil {
  private val supportedProfiles =
    listOf(BluetoothProfileType.A2DP, BluetoothProfileType.HEADSET)

  @JvmStatic
  fun getBluetoothManager(context: Context) =
    context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

  @JvmStatic
  fun getConnectedDeviceList(context: Context, onComplete: ResultCallback) {
    // Without the permission the method returns without ever calling onComplete, so the caller
    // gets no result at all.
    if (!AndroidApi.hasMotionPermission(context)) {
      return
    }
    // One getProfileProxy request goes out per profile, A2DP first and then HEADSET, each with a
    // new BluetoothProfileProxy sharing the same onComplete; a missing adapter skips that profile
    // and only logs.
    for (supportedProfile in supportedProfiles) {
      val bluetoothAdapter = getBluetoothManager(context).adapter
      if (bluetoothAdapter == null) {
        GallevoLogger.logDebug(
          "BluetoothUtil", "getConnectedDeviceList", "Bluetooth is not supported on this device"
        )
        continue
      }
      GallevoLogger.logDebug(
        "BluetoothUtil", "getConnectedDeviceList", "Bluetooth enabled: ${bluetoothAdapter.isEnabled}"
      )
      GallevoLogger.logDebug(
        "BluetoothUtil", "getConnectedDeviceList", "Fetching list of connected bluetooth devices"
      )
      bluetoothAdapter.getProfileProxy(
        context, BluetoothProfileProxy(context, onComplete), supportedProfile.value
      )
    }
  }

  /**
   * Returns null rather than an empty list when Bluetooth is off, no adapter exists, bondedDevices
   * is null, or reading it throws SecurityException.
   */
  fun getBluetoothPairedDevices(context: Context): List<BluetoothDevice>? {
    if (!isBluetoothEnabled(context)) {
      return null
    }

    val bluetoothAdapter = getBluetoothManager(context).adapter ?: return null

    try {
      return bluetoothAdapter.bondedDevices?.toList()
    } catch (e: SecurityException) {
      GallevoLogger.logDebug(
        "BluetoothUtil", "getBluetoothPairedDevices", "Get paired bluetooth devices error: ${e.message}"
      )
    }
    return null
  }

  @JvmStatic
  fun isBluetoothEnabled(context: Context): Boolean {
    if (!AndroidApi.hasMotionPermission(context)) {
      return false
    }
    val bluetoothAdapter = getBluetoothManager(context).adapter
    return bluetoothAdapter != null && bluetoothAdapter.isEnabled
  }
}
