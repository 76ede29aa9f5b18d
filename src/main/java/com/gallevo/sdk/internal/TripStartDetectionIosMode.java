package com.gallevo.sdk.internal;

/** Trip start detection modes on iOS that the config enables. */
public enum TripStartDetectionIosMode implements IntValued {
  Default(0);

  public final int value;

  TripStartDetectionIosMode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static TripStartDetectionIosMode findByValue(int value) {
    switch (value) {
      case 0:
        return Default;
      default:
        return null;
    }
  }
}
