/*
 * Gathers one snapshot of setup, detection mode, permission, connectivity, battery and version
 * fields, tagged with the job that took it. Its text form and upload map come from DataPoint, with
 * asMapForUpload adding one nullable field and uploadSizeBytes giving a fixed estimate.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.AutoMode;
import com.gallevo.sdk.internal.BatteryOptimizationStatus;
import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.JobType;
import com.gallevo.sdk.internal.LocationServiceState;
import com.gallevo.sdk.internal.PermissionLevel;

import java.util.Map;

/** The SDK's and the device's state at one moment, taken for the reason sdkHealthReason names. */
public class SdkHealth extends DataPoint {
  public boolean isSetup;
  public AutoMode driveDetectionMode;
  public PermissionLevel locationPermission;
  public PermissionLevel activityPermission;
  public PermissionLevel backgroundRestriction;
  public LocationServiceState locationService;
  public boolean isBatterySaver;
  public boolean isMobileDataEnabled;
  public boolean isWifiScanning;
  public boolean isAirplaneMode;
  public int batteryLevel;
  /**
   * Boxed so that null can mean no value; asMapForUpload then omits the key instead of sending
   * null.
   */
  public Integer bucketStatus;
  public boolean isNetworkReachable;
  public boolean isBluetoothEnabled;
  public boolean isAutoTrackingPaused;
  public boolean isPreciseLocationDisabled;
  public JobType sdkHealthReason;
  public BatteryOptimizationStatus batteryOptimizationStatus;
  public String osVersion;
  public String sdkVersion;

  /**
   * Gives the same text as toRecord.
   */
  @Override
  public String toString() {
    return toRecord();
  }

  /** Its fields as DataPoint puts them, and bucketStatus when set (from Android P on). */
  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> result = super.asMapForUpload();
    if (bucketStatus != null) {
      result.put("bucketStatus", bucketStatus);
    }
    return result;
  }

  /**
   * Fixed, whether or not bucketStatus is set.
   */
  @Override
  public int uploadSizeBytes() {
    return 96;
  }
}
