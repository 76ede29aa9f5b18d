/*
 * ShiftTime is an immutable point in a weekly schedule: a day of the week, an hour and minutes.
 * Equality, the hash and the text form all use these three fields.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDayOfWeek;

public final class ShiftTime {
  private final GallevoDayOfWeek dayOfWeek;
  private final int hour;
  private final int minutes;

  public ShiftTime(GallevoDayOfWeek dayOfWeek, int hour, int minutes) {
    this.dayOfWeek = dayOfWeek;
    this.hour = hour;
    this.minutes = minutes;
  }

  public final GallevoDayOfWeek getDayOfWeek() {
    return dayOfWeek;
  }

  public final int getHour() {
    return hour;
  }

  public final int getMinutes() {
    return minutes;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ShiftTime)) return false;

    ShiftTime shiftTime = (ShiftTime) o;

    if (dayOfWeek != shiftTime.dayOfWeek) return false;
    if (hour != shiftTime.hour) return false;
    return minutes == shiftTime.minutes;

  }

  @Override
  public final int hashCode() {
    // The day's hash is folded with hour and then minutes using multiplier 31, so ShiftTimes that
    // are equal under equals get the same hash.
    int result = dayOfWeek.hashCode();
    result = 31 * result + hour;
    result = 31 * result + minutes;
    return result;
  }

  @Override
  public final String toString() {
    return "ShiftTime(dayOfWeek=" + dayOfWeek +
        ", hour=" + hour +
        ", minutes=" + minutes +
        ')';
  }
}
