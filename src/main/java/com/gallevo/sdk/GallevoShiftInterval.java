/*
 * Holds a start and an end GallevoShiftTime as one value that can travel through an Android
 * Parcel. writeToParcel stores the start and then the end as nested parcelables. CREATOR hands a
 * Parcel to the private constructor, which reads them back in that same order. equals, hashCode
 * and toString all call methods on both times, so each must be non-null for them to work.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.internal.Strings;

/**
 * Represents an interval of time.
 */
public class GallevoShiftInterval implements Parcelable {
  /**
   * Both fields must be non-null, because equals, hashCode and toString dereference them without a
   * check.
   */
  private GallevoShiftTime startTime;
  private GallevoShiftTime endTime;

  public GallevoShiftInterval(GallevoShiftTime startTime, GallevoShiftTime endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Reads the two times in the order writeToParcel wrote them, start then end, loading both with
   * GallevoShiftTime's class loader.
   */
  private GallevoShiftInterval(Parcel in) {
    this.startTime = in.readParcelable(GallevoShiftTime.class.getClassLoader());
    this.endTime = in.readParcelable(GallevoShiftTime.class.getClassLoader());
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Writes the start before the end, and the Parcel constructor depends on this order.
    dest.writeParcelable(this.startTime, flags);
    dest.writeParcelable(this.endTime, flags);
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof means a subclass instance never equals a plain
    // GallevoShiftInterval.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    GallevoShiftInterval that = (GallevoShiftInterval) o;

    if (!startTime.equals(that.startTime)) {
      return false;
    }
    return endTime.equals(that.endTime);
  }

  public GallevoShiftTime getEndTime() {
    return endTime;
  }

  public GallevoShiftTime getStartTime() {
    return startTime;
  }

  @Override public int hashCode() {
    // Example: a start hash of 2 and an end hash of 5 give 31*2+5 = 67.
    int result = startTime.hashCode();
    result = 31 * result + endTime.hashCode();
    return result;
  }

  @Override public String toString() {
    final StringBuilder sb = Strings.newBuilder("GallevoShiftInterval{startTime=");
    sb.append(startTime.toString());
    sb.append(", endTime=").append(endTime.toString());
    sb.append('}');
    return sb.toString();
  }

  public static final Creator<GallevoShiftInterval> CREATOR =
      new Creator<GallevoShiftInterval>() {
        public GallevoShiftInterval createFromParcel(Parcel in) {
          return new GallevoShiftInterval(in);
        }

        public GallevoShiftInterval[] newArray(int size) {
          return new GallevoShiftInterval[size];
        }
      };
}
