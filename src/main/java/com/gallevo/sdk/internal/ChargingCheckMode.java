package com.gallevo.sdk.internal;

/** When an upload waits for the phone to charge. */
public enum ChargingCheckMode implements IntValued {
  Never(0),
  Always(1);

  public final int value;

  ChargingCheckMode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static ChargingCheckMode findByValue(int value) {
    switch (value) {
      case 0:
        return Never;
      case 1:
        return Always;
      default:
        return null;
    }
  }
}
