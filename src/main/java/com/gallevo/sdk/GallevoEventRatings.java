/*
 * Bundles one star rating per event category and carries the bundle between processes as a
 * Parcelable. Both constructors start every field at NOT_AVAILABLE, so a category without a rating
 * is explicit rather than null. Each rating is parceled as its enum constant name: five strings in
 * a fixed order, which the private constructor reads back through valueOf. equals, hashCode and
 * toString all cover the same five fields.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.internal.Strings;

/**
 * An object containing all the {@link GallevoStarRating} for all types of events that can be
 * detected by the Gallevo SDK.
 */
public class GallevoEventRatings implements Parcelable {

  /** The {@link GallevoStarRating} for aggressive acceleration events. */
  public GallevoStarRating aggressiveAccelerationRating;

  /** The {@link GallevoStarRating} for hard brake events. */
  public GallevoStarRating hardBrakeRating;

  /** The {@link GallevoStarRating} for speeding events. */
  public GallevoStarRating speedingRating;

  /** The {@link GallevoStarRating} for hard turn events. */
  public GallevoStarRating hardTurnRating;

  /** The {@link GallevoStarRating} for phone handling events. */
  public GallevoStarRating phoneHandlingRating;

  /**
   * Every category defaults to NOT_AVAILABLE, so a caller only needs to set the ratings it
   * actually has.
   */
  public GallevoEventRatings() {
    aggressiveAccelerationRating = GallevoStarRating.NOT_AVAILABLE;
    hardBrakeRating = GallevoStarRating.NOT_AVAILABLE;
    speedingRating = GallevoStarRating.NOT_AVAILABLE;
    hardTurnRating = GallevoStarRating.NOT_AVAILABLE;
    phoneHandlingRating = GallevoStarRating.NOT_AVAILABLE;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GallevoEventRatings that = (GallevoEventRatings) o;

    // Enum constants are singletons, so comparing references is enough here.
    if (aggressiveAccelerationRating != that.aggressiveAccelerationRating) return false;
    if (hardBrakeRating != that.hardBrakeRating) return false;
    if (speedingRating != that.speedingRating) return false;
    if (hardTurnRating != that.hardTurnRating) return false;
    return phoneHandlingRating == that.phoneHandlingRating;
  }

  @Override
  public int hashCode() {
    // The fields are public and can be reassigned, so each one is null-checked here; a null rating
    // contributes 0 to the hash.
    int result = aggressiveAccelerationRating != null ? aggressiveAccelerationRating.hashCode() : 0;
    result = 31 * result + (hardBrakeRating != null ? hardBrakeRating.hashCode() : 0);
    result = 31 * result + (speedingRating != null ? speedingRating.hashCode() : 0);
    result = 31 * result + (hardTurnRating != null ? hardTurnRating.hashCode() : 0);
    result = 31 * result + (phoneHandlingRating != null ? phoneHandlingRating.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Builds one line that appends each rating after its category label, with ", " between pairs,
    // in the same order the parcel uses.
    return Strings.newBuilder("AggressiveAcceleration Rating=")
        .append(aggressiveAccelerationRating)
        .append(", ")
        .append("HardBrake Rating=")
        .append(hardBrakeRating)
        .append(", ")
        .append("Speeding Rating=")
        .append(speedingRating)
        .append(", ")
        .append("HardTurn Rating=")
        .append(hardTurnRating)
        .append(", ")
        .append("PhoneHandling Rating=")
        .append(phoneHandlingRating)
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order defines the wire format: the private constructor reads the five names back in
    // exactly this sequence. Every field must be non-null here, because name() is called on each.
    dest.writeString(aggressiveAccelerationRating.name());
    dest.writeString(hardBrakeRating.name());
    dest.writeString(speedingRating.name());
    dest.writeString(hardTurnRating.name());
    dest.writeString(phoneHandlingRating.name());
  }

  public static final Parcelable.Creator<GallevoEventRatings> CREATOR =
      new Parcelable.Creator<GallevoEventRatings>() {
        @Override
        public GallevoEventRatings createFromParcel(Parcel source) {
          return new GallevoEventRatings(source);
        }

        @Override
        public GallevoEventRatings[] newArray(int size) {
          return new GallevoEventRatings[size];
        }
      };

  private GallevoEventRatings(Parcel in) {
    aggressiveAccelerationRating = GallevoStarRating.NOT_AVAILABLE;
    hardBrakeRating = GallevoStarRating.NOT_AVAILABLE;
    speedingRating = GallevoStarRating.NOT_AVAILABLE;
    hardTurnRating = GallevoStarRating.NOT_AVAILABLE;
    phoneHandlingRating = GallevoStarRating.NOT_AVAILABLE;
    // valueOf throws IllegalArgumentException for a string that is not a constant name. The parcel
    // must therefore come from this class's writeToParcel, with the same enum on both sides.
    aggressiveAccelerationRating = GallevoStarRating.valueOf(in.readString());
    hardBrakeRating = GallevoStarRating.valueOf(in.readString());
    speedingRating = GallevoStarRating.valueOf(in.readString());
    hardTurnRating = GallevoStarRating.valueOf(in.readString());
    phoneHandlingRating = GallevoStarRating.valueOf(in.readString());
  }
}
