/*
 * Carries a drive's extrapolated distance and estimated start location as a Parcelable. The double
 * is written first, then the nested location, and they are read back in the same order. The
 * distance defaults to -1 to mean not set, and equals, hashCode and toString treat -1 like any
 * other value.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.internal.Strings;

public class GallevoExtrapolationDetails implements Parcelable {

  /**
   * Extrapolated distance of the drive; -1 when not set.
   */
  public double extrapolatedDistance = -1;

  /**
   * The estimated start location of the drive.
   */
  public LocationPoint estimatedStartLocation;

  @Override
  public int describeContents() {
    return 0;
  }

  public GallevoExtrapolationDetails() { }

  /**
   * Must read in the order writeToParcel wrote: the double first, then the location through
   * LocationPoint's class loader. A null location written to the parcel reads back as null.
   */
  public GallevoExtrapolationDetails(Parcel in) {
    extrapolatedDistance = in.readDouble();
    estimatedStartLocation = in.readParcelable(
        LocationPoint.class.getClassLoader());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof rather than a class check, so an instance of a subclass can equal this one
    // when the fields match.
    if (!(o instanceof GallevoExtrapolationDetails)) {
      return false;
    }

    GallevoExtrapolationDetails that = (GallevoExtrapolationDetails) o;

    // Double.compare keeps equals consistent with the bit-pattern hash below. For example, -1
    // equals -1 and NaN equals NaN.
    if (Double.compare(that.extrapolatedDistance, extrapolatedDistance) != 0) {
      return false;
    }
    if (estimatedStartLocation != null ?
        !estimatedStartLocation.equals(that.estimatedStartLocation) :
        that.estimatedStartLocation != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(extrapolatedDistance);
    result = (int) (temp ^ (temp >>> 32));
    result = 31 * result
        + (estimatedStartLocation != null ? estimatedStartLocation.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return Strings.newBuilder("GallevoExtrapolationDetails{extrapolatedDistance=")
        .append(extrapolatedDistance)
        .append(", ")
        .append("estimatedStartLocation=")
        .append(estimatedStartLocation)
        .append('}')
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(extrapolatedDistance);
    dest.writeParcelable(estimatedStartLocation, flags);
  }

  public static final Parcelable.Creator<GallevoExtrapolationDetails> CREATOR =
      new Parcelable.Creator<GallevoExtrapolationDetails>() {
        @Override
        public GallevoExtrapolationDetails createFromParcel(Parcel source) {
          return new GallevoExtrapolationDetails(source);
        }

        @Override
        public GallevoExtrapolationDetails[] newArray(int size) {
          return new GallevoExtrapolationDetails[size];
        }
      };
}
