package com.gallevo.sdk.internal;

/** Trip start detection modes on Android that the config enables. */
public enum ActivityType implements IntValued {
  Default(0),
  Geofence(1),
  DeviceBasedGeofence(2),
  FallbackNoPowerLocation(3),
  NoGoogleActivityRecognitionMode(4);

  public final int value;

  ActivityType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static ActivityType findByValue(int value) {
    switch (value) {
      case 0:
        return Default;
      case 1:
        return Geofence;
      case 2:
        return DeviceBasedGeofence;
      case 3:
        return FallbackNoPowerLocation;
      case 4:
        return NoGoogleActivityRecognitionMode;
      default:
        return null;
    }
  }
}
