package com.gallevo.sdk.internal;

/**
 * Kinds of callbacks to the app that are kept until delivered; the name is what the callback
 * store saves, and getValue orders callbacks of one trip.
 */
public enum CallbackEventType {
  TRIP_START(0),
  TRIP_END(1),
  TRIP_ANALYZED(2),
  ACCIDENT(3),
  BUSINESS_HOURS_CHANGED(4);

  private final int value;

  CallbackEventType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
