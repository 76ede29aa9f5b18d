/*
 * Result codes with integer values assigned in declaration order by a shared counter, so OK is 0
 * through ERR_OTHER at 4. swigToEnum first tries the value as an array index and falls back to a
 * linear scan, throwing IllegalArgumentException when no constant matches.
 */
package com.gallevo.sdk.internal;

public enum ResultCode2 {

  OK,
  ERR_COMPONENT_NOT_SUPPORTED,
  ERR_COMPONENT_ALREADY_ENABLED,
  ERR_TRIP_IN_PROGRESS,
  ERR_OTHER;

  public final int swigValue() {
    return swigValue;
  }

  public static ResultCode2 swigToEnum(int swigValue) {
    ResultCode2[] swigValues = ResultCode2.class.getEnumConstants();
    // The fast path works while values equal positions; the scan covers constants created with
    // explicit values.
    if (swigValue < swigValues.length && swigValue >= 0
        && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    }
    for (ResultCode2 swigEnum : swigValues) {
      if (swigEnum.swigValue == swigValue) {
        return swigEnum;
      }
    }
    throw new IllegalArgumentException("No enum " + ResultCode2.class + " with value "
          + swigValue);
  }

  @SuppressWarnings("unused")
  private ResultCode2() {
    this.swigValue = SwigValueCounter.nextSwigValue();
  }

  @SuppressWarnings("unused")
  private ResultCode2(int swigValue) {
    this.swigValue = swigValue;
    // Resets the counter, so constants declared after one with an explicit value continue from
    // that value plus one.
    SwigValueCounter.setNextSwigValue(swigValue+1);
  }

  @SuppressWarnings("unused")
  private ResultCode2(ResultCode2 swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigValueCounter.setNextSwigValue(this.swigValue+1);
  }

  private final int swigValue;

  public static final class SwigValueCounter {

    private static int nextValue = 0;

    public static int nextSwigValue() {
      return nextValue++;
    }

    public static int setNextSwigValue(int nextValue) {
      return SwigValueCounter.nextValue = nextValue;
    }
  }
}
