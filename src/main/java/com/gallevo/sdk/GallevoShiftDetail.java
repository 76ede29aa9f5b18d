/*
 * Describes a shift by name, id, time zone and a list of intervals, and moves it between processes
 * as a Parcelable. The public constructor keeps the given interval list itself, not a copy, and
 * the getter returns that same list. Changes made through any of these references therefore show
 * up in the object. On the wire the name and id come first, then the intervals as a typed list
 * decoded with GallevoShiftInterval.CREATOR, then the time zone.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.internal.Strings;


import java.util.ArrayList;

/**
 * An object class holding the information about a shift
 */
public class GallevoShiftDetail implements Parcelable {

  /** The name of this shift */
  private String shiftName;

  /** The identifier of this shift */
  private String shiftId;

  /** All the intervals of this shift */
  private ArrayList<GallevoShiftInterval> shiftIntervals = new ArrayList<GallevoShiftInterval>();

  /** The time zone of this shift */
  private String timezone;

  public GallevoShiftDetail(ArrayList<GallevoShiftInterval> shiftIntervals, String timezone,
      String shiftId, String shiftName) {
    this.shiftIntervals = shiftIntervals;
    this.timezone = timezone;
    this.shiftId = shiftId;
    // A null name becomes "", so objects built here never carry a null shift name. The other
    // arguments are stored as given.
    this.shiftName = (shiftName != null) ? shiftName : "";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getShiftId() {
    return shiftId;
  }

  public ArrayList<GallevoShiftInterval> getShiftIntervals() {
    return shiftIntervals;
  }

  public String getShiftName() {
    return shiftName;
  }

  public String getTimezone() {
    return timezone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GallevoShiftDetail that = (GallevoShiftDetail) o;

    // Only shiftName is null-checked. This comparison expects shiftId, shiftIntervals and timezone
    // to be non-null.
    if (shiftName != null ? !shiftName.equals(that.shiftName) : that.shiftName != null)
      return false;
    if (!shiftId.equals(that.shiftId)) return false;
    // List equality compares intervals element by element in order, so the same intervals in a
    // different order make two shifts unequal.
    if (!shiftIntervals.equals(that.shiftIntervals)) return false;
    return timezone.equals(that.timezone);
  }

  @Override
  public int hashCode() {
    // This equals the usual chain ((name*31 + id)*31 + intervals)*31 + timezone. For example, if
    // every component hash is 1, the steps give 31, 992, 30783 and finally 30784.
    int result = (shiftName != null ? shiftName.hashCode() : 0) * 31;
    result = (shiftId.hashCode() + result) * 31;
    result = (shiftIntervals.hashCode() + result) * 31;
    return timezone.hashCode() + result;
  }

  @Override
  public String toString() {
    return Strings.newBuilder("GallevoShiftDetail{shiftName='")
        .append(shiftName)
        .append('\'')
        .append(", ")
        .append("shiftId=")
        .append('\'')
        .append(shiftId)
        .append('\'')
        .append(", ")
        .append("shiftIntervals=")
        .append(shiftIntervals)
        .append(", ")
        .append("timezone=")
        .append('\'')
        .append(timezone)
        .append('\'')
        .append('}')
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(shiftName);
    dest.writeString(shiftId);
    // A typed list records no class names, so the reader has to supply
    // GallevoShiftInterval.CREATOR.
    dest.writeTypedList(shiftIntervals);
    dest.writeString(timezone);
  }

  public static final Parcelable.Creator<GallevoShiftDetail> CREATOR =
      new Parcelable.Creator<GallevoShiftDetail>() {
        @Override
        public GallevoShiftDetail createFromParcel(Parcel source) {
          return new GallevoShiftDetail(source);
        }

        @Override
        public GallevoShiftDetail[] newArray(int size) {
          return new GallevoShiftDetail[size];
        }
      };

  private GallevoShiftDetail(Parcel in) {
    this.shiftName = in.readString();
    this.shiftId = in.readString();

    // readTypedList fills a list it is handed, so a fresh ArrayList is created first. The number
    // of intervals comes from the parcel itself.
    this.shiftIntervals = new ArrayList<GallevoShiftInterval>();
    in.readTypedList(shiftIntervals, GallevoShiftInterval.CREATOR);

    this.timezone = in.readString();
  }
}
