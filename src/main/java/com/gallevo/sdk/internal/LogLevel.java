/*
 * Defines four log levels, each with an integer value, and a lookup from an integer back to a
 * constant. Every constant uses the no-argument constructor, which takes the next value from the
 * shared SwigValueCounter, so the constants get 0 to 3 in declaration order.
 */
package com.gallevo.sdk.internal;

public enum LogLevel {
    LOGLEVEL_DEBUG,
    LOGLEVEL_INFO,
    LOGLEVEL_WARN,
    LOGLEVEL_ERROR;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * First tries the value as an array index and returns that constant if its value matches,
     * otherwise scans every constant; e.g. 2 returns LOGLEVEL_WARN on the fast path, and 7 throws
     * IllegalArgumentException.
     */
    public static LogLevel swigToEnum(int swigValue) {
      LogLevel[] swigValues = LogLevel.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (LogLevel swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + LogLevel.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private LogLevel() {
      this.swigValue = SwigValueCounter.nextSwigValue();
    }

    /**
     * Besides storing the explicit value, this moves the shared counter past it, so any later
     * default constant continues from value + 1.
     */
    @SuppressWarnings("unused")
    private LogLevel(int swigValue) {
      this.swigValue = swigValue;
      SwigValueCounter.setSwigCounter(swigValue + 1);
    }

    @SuppressWarnings("unused")
    private LogLevel(LogLevel swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigValueCounter.setSwigCounter(this.swigValue+1);
    }

    private final int swigValue;

  /**
   * Static counter shared by every constructor call, with no synchronization.
   */
  public static final class SwigValueCounter {
    private static int counter = 0;

    public static int nextSwigValue() {
      return SwigValueCounter.counter++;
    }
    public static int setSwigCounter(int value) {
      return SwigValueCounter.counter = value;
    }
  }
}
