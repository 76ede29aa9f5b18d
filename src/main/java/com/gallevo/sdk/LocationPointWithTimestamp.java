/*
 * Pairs an optional LocationPoint with the millisecond time of its fix, and compares, hashes and
 * parcels both together. The nested point is written with writeParcelable and read back with
 * LocationPoint's class loader, so a null location survives the round trip.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geographic location along with the timestamp of the fix.
 */

public class LocationPointWithTimestamp implements Parcelable {
  /**
   * Location co-ordinates
   */
  public LocationPoint location;

  /**
   * Timestamp of the location fix in milliseconds.
   */
  public long timestampMillis;

  public LocationPointWithTimestamp(final LocationPoint location,
      final long timestampMillis) {
    this.location = location;
    this.timestampMillis = timestampMillis;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LocationPointWithTimestamp that = (LocationPointWithTimestamp) o;

    // The timestamp is checked first; location equality then goes to LocationPoint.equals, and two
    // null locations count as equal.
    if (timestampMillis != that.timestampMillis) return false;
    return location != null ? location.equals(that.location) : that.location == null;

  }

  @Override
  public int hashCode() {
    // A null location contributes 0 before the timestamp is folded in, which matches equals
    // treating two nulls as equal.
    int result = location != null ? location.hashCode() : 0;
    result = 31 * result + (int) (timestampMillis ^ (timestampMillis >>> 32));
    return result;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(location, flags);
    dest.writeLong(timestampMillis);
  }

  private LocationPointWithTimestamp(Parcel source) {
    // Must mirror writeToParcel: the parcelled location first, then the long timestamp.
    location = source.readParcelable(LocationPoint.class.getClassLoader());
    timestampMillis = source.readLong();
  }

  public static final Parcelable.Creator<LocationPointWithTimestamp> CREATOR = new Parcelable.Creator<LocationPointWithTimestamp>() {
    public LocationPointWithTimestamp createFromParcel(Parcel in) {
      return new LocationPointWithTimestamp(in);
    }

    public LocationPointWithTimestamp[] newArray(int size) {
      return new LocationPointWithTimestamp[size];
    }
  };
}
