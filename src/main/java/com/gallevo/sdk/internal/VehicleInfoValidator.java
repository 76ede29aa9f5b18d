package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothAdapter;

import com.gallevo.sdk.GallevoVehicleInfo;

final class VehicleInfoValidator {
  /**
   * Checks if the vehicle information is valid or not .
   *
   * @param vehicleInfo Vehicle information that needs to be validated
   * @return true if the vehicle information is valid, false otherwise
   */
  public static boolean isValid(GallevoVehicleInfo vehicleInfo) {
    // Null info is invalid; otherwise both the vehicle id and the Bluetooth address must pass
    // their own checks.
    return vehicleInfo != null
        && VehicleTaggingUtil.isValidVehicleId(vehicleInfo.getVehicleId())
        && BluetoothAdapter.checkBluetoothAddress(vehicleInfo.getBluetoothAddress());
  }
}
