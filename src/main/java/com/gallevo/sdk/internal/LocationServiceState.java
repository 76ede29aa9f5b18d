package com.gallevo.sdk.internal;

/** State of the device location service. */
public enum LocationServiceState {
  On,
  Off,
  HighAccuracyOff
}
