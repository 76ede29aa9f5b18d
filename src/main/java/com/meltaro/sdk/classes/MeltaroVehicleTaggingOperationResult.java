package com.meltaro.sdk.classes;

import mapping.VehicleTaggingResultConverter;

import androidx.annotation.Keep;

/** Represents the outcome of a vehicle tagging operation. */
@Keep
public enum MeltaroVehicleTaggingOperationResult {
  /** Operation completed successfully. */
  SUCCESS,
  /** Meltaro SDK has not been set up properly. */
  SDK_NOT_SETUP,
  /** Bluetooth permission has been revoked. */
  BLUETOOTH_PERMISSION_REVOKED,
  /** BLE scan is not supported. */
  BLE_SCAN_NOT_SUPPORTED,
  /** Beacon scan is already in progress. */
  BEACON_SCAN_ALREADY_IN_PROGRESS,
  /** Bluetooth is not available. */
  BLUETOOTH_NOT_AVAILABLE,
  /** Beacon scanning stopped due to an internal error. */
  BLE_SCAN_INTERNAL_ERROR,
  /** An unknown error occurred. */
  UNKNOWN_ERROR;

  /**
   * Created once during enum initialization, after all constants exist, and shared by every caller
   * as the single converter for this type.
   */
  public static final VehicleTaggingResultConverter Convertor = new VehicleTaggingResultConverter();
}
