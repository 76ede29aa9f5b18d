/*
 * Maps levels to ints, NA to -1 and ONE through FIVE to 1 through 5. swigToEnum converts an int
 * back to a constant or throws.
 */
package com.gallevo.sdk.internal;

public enum SwigLevel {
  NA(-1),
  ONE(1),
  TWO(2),
  THREE(3),
  FOUR(4),
  FIVE(5);

  public final int swigValue() {
    return swigValue;
  }

  public static SwigLevel swigToEnum(int swigValue) {
    SwigLevel[] swigValues = SwigLevel.class.getEnumConstants();
    // Takes the fast path when the value equals the constant's position, which holds for 1 to 5.
    // -1 falls through to the linear search, while 0 or 6 ends in the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SwigLevel swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SwigLevel.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private SwigLevel() {
    this.swigValue = SwigLevelCounter.nextValue();
  }

  @SuppressWarnings("unused")
  private SwigLevel(int swigValue) {
    this.swigValue = swigValue;
    // Each explicit value moves the shared counter to value+1, so a no-argument constant would
    // take the next number.
    SwigLevelCounter.setCounter(swigValue+1);
  }

  @SuppressWarnings("unused")
  private SwigLevel(SwigLevel swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigLevelCounter.setCounter(this.swigValue+1);
  }

  private final int swigValue;

  public static final class SwigLevelCounter {
    public static int nextValue() {
      return counter++;
    }

    public static int setCounter(int next) {
      return counter = next;
    }
    private static int counter = 0;
  }
}
