package com.gallevo.sdk.internal;

/** Whether battery optimization applies to the app. */
public enum BatteryOptimizationStatus {
  Enabled,
  Disabled,
  Unknown
}
