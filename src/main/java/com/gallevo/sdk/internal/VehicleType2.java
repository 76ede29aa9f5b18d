/*
 * Two-constant enum whose int values come from a shared counter at construction, so CAR is 0 and
 * MOTORCYCLE is 1; swigToEnum maps an int back to its constant.
 */
package com.gallevo.sdk.internal;

public enum VehicleType2 {
  CAR,
  MOTORCYCLE;

  public final int swigValue() {
    return swigValue;
  }

  public static VehicleType2 swigToEnum(int swigValue) {
    VehicleType2[] swigValues = VehicleType2.class.getEnumConstants();
    // Fast path for when values equal ordinals; otherwise a linear scan runs, and an unmatched
    // value such as 5 throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VehicleType2 swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VehicleType2.class + " with value " + swigValue);
  }

  private VehicleType2() {
    this.swigValue = SwigCounter.nextSwigValue++;
  }

  @SuppressWarnings("unused")
  private VehicleType2(int swigValue) {
    this.swigValue = swigValue;
    SwigCounter.nextSwigValue = swigValue + 1;
  }

  @SuppressWarnings("unused")
  private VehicleType2(VehicleType2 swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigCounter.nextSwigValue = this.swigValue + 1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  public static final class SwigCounter {
    private static int nextSwigValue = 0;
  }
}
