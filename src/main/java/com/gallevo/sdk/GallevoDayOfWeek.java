package com.gallevo.sdk;

/**
 * Day of the week, numbered as {@link java.util.Calendar#DAY_OF_WEEK} numbers them (Sunday is 1).
 */
public enum GallevoDayOfWeek {
  SUNDAY(1),
  MONDAY(2),
  TUESDAY(3),
  WEDNESDAY(4),
  THURSDAY(5),
  FRIDAY(6),
  SATURDAY(7);

  private final int value;

  GallevoDayOfWeek(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns the day with the given {@link java.util.Calendar#DAY_OF_WEEK} number.
   */
  public static GallevoDayOfWeek fromValue(int value) {
    for (GallevoDayOfWeek day : values()) {
      if (day.value == value) {
        return day;
      }
    }
    throw new IllegalArgumentException("Invalid day of week: " + value);
  }
}
