/*
 * Holds a latitude and longitude pair with value equality, hashing and parcelling. Both fields are
 * public and non-final.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geographic location.
 */
public class LocationPoint implements Parcelable {
  /**
   * The latitude coordinate.
   */
  public double latitude;

  /**
   * The longitude coordinate.
   */
  public double longitude;

  public LocationPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LocationPoint that = (LocationPoint) o;

    // Double.compare rather than == makes NaN equal to NaN and tells 0.0 from -0.0, which keeps
    // equals consistent with the bit-based hashCode.
    if (Double.compare(that.latitude, latitude) != 0) return false;
    if (Double.compare(that.longitude, longitude) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    long temp;
    // doubleToLongBits gives the same bits for any values that Double.compare treats as equal, and
    // each 64-bit pattern is reduced to an int by XOR-ing its two halves.
    temp = Double.doubleToLongBits(latitude);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(longitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "LocationPoint{" +
      "latitude=" + latitude +
      ", longitude=" + longitude +
      '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }

  public static final Parcelable.Creator<LocationPoint> CREATOR = new Parcelable.Creator<LocationPoint>() {
    public LocationPoint createFromParcel(Parcel in) {
      return new LocationPoint(in);
    }

    public LocationPoint[] newArray(int size) {
      return new LocationPoint[size];
    }
  };

  private LocationPoint(Parcel source) {
    // Reads latitude and then longitude, the order writeToParcel writes them; changing either side
    // swaps the coordinates.
    this.latitude = source.readDouble();
    this.longitude = source.readDouble();
  }
}
