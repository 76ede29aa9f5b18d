/*
 * Names a moment within a week as a day, an hour and a minute, and carries it across Android
 * Parcels. writeToParcel stores the day as its enum constant name, then the hour, then the
 * minutes. The private Parcel constructor reads the three back in that order and maps the name to
 * GallevoDayOfWeek after upper-casing it. No range check is made on hour or minutes.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.internal.Strings;

import java.util.Locale;

/**
 * Represents a point of time in a week.
 */
public class GallevoShiftTime implements Parcelable {
  private GallevoDayOfWeek dayOfWeek;
  private int hour;
  private int minutes;

  public GallevoShiftTime(
      GallevoDayOfWeek dayOfWeek, int hour, int minutes) {
    this.dayOfWeek = dayOfWeek;
    this.hour = hour;
    this.minutes = minutes;
  }

  private GallevoShiftTime(Parcel in) {
    // Locale.ROOT keeps the upper-casing independent of the device language. A name that matches
    // no constant makes valueOf throw IllegalArgumentException.
    this.dayOfWeek =
        GallevoDayOfWeek.valueOf(in.readString().toUpperCase(Locale.ROOT));
    this.hour = in.readInt();
    this.minutes = in.readInt();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.dayOfWeek.name());
    dest.writeInt(this.hour);
    dest.writeInt(this.minutes);
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    GallevoShiftTime that = (GallevoShiftTime) o;

    if (hour != that.hour) {
      return false;
    }
    if (minutes != that.minutes) {
      return false;
    }
    // Enum constants are singletons, so == is enough to compare the days.
    return dayOfWeek == that.dayOfWeek;
  }

  public GallevoDayOfWeek getDayOfWeek() {
    return dayOfWeek;
  }

  public int getHour() {
    return hour;
  }

  public int getMinutes() {
    return minutes;
  }

  @Override public int hashCode() {
    // Example: with a day hash h, hour 9 and minutes 30, the result is (31*h+9)*31+30 = 961*h+309.
    int result = dayOfWeek.hashCode();
    result = 31 * result + hour;
    result = 31 * result + minutes;
    return result;
  }

  @Override public String toString() {
    final StringBuilder sb = Strings.newBuilder("GallevoShiftTime{dayOfWeek=");
    sb.append(dayOfWeek);
    sb.append(", hour=").append(hour);
    sb.append(", minutes=").append(minutes);
    sb.append('}');
    return sb.toString();
  }

  public static final Creator<GallevoShiftTime> CREATOR =
      new Creator<GallevoShiftTime>() {
        public GallevoShiftTime createFromParcel(Parcel in) {
          return new GallevoShiftTime(in);
        }

        public GallevoShiftTime[] newArray(int size) {
          return new GallevoShiftTime[size];
        }
      };
}
