/*
 * Three trip detection modes, each paired with an integer swigValue that swigToEnum maps back to
 * its constant.
 */
package com.gallevo.sdk.internal;

public enum TripDetectionMode {
  UNKNOWN,
  MANUAL,
  AUTO;

  private final int swigValue;

  /**
   * The constants use this constructor in declaration order, so the shared counter gives UNKNOWN
   * 0, MANUAL 1 and AUTO 2.
   */
  private TripDetectionMode() {
    this.swigValue = ValueCounter.nextValue();
  }

  private TripDetectionMode(int swigValue) {
    this.swigValue = swigValue;
    ValueCounter.setCounter(swigValue+1);
  }

  private TripDetectionMode(TripDetectionMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    ValueCounter.setCounter(this.swigValue+1);
  }

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the value as an array index first and checks that it matches, then scans all constants.
   * swigToEnum(2) returns AUTO directly, while 5 or -1 throws IllegalArgumentException.
   */
  public static TripDetectionMode swigToEnum(int swigValue) {
    TripDetectionMode[] swigValues = TripDetectionMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TripDetectionMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TripDetectionMode.class + " with value " + swigValue);
  }

  private static final class ValueCounter {
    private static int counter = 0;
    public static int nextValue() {
      return counter++;
    }
    public static int setCounter(int value) {
        counter = value;
        return counter;
    }
  }

}
