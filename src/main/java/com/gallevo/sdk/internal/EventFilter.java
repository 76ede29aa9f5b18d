package com.gallevo.sdk.internal;

/** Which collision events get their raw data uploaded. */
public enum EventFilter implements IntValued {
  All(0),
  Accident(1),
  HighSeverityNearAccident(2);

  public final int value;

  EventFilter(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static EventFilter findByValue(int value) {
    switch (value) {
      case 0:
        return All;
      case 1:
        return Accident;
      case 2:
        return HighSeverityNearAccident;
      default:
        return null;
    }
  }
}
