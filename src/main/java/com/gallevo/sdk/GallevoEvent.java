/*
 * Holds one detected driving event and moves it between processes as a Parcelable. writeToParcel
 * and the private Parcel constructor must stay in lockstep. Enums travel as their constant names
 * and locations as nested parcelables. The two optional parts, turn direction and speeding info,
 * each follow an int flag of 1 or 0. equals and hashCode cover every field, so an event can be
 * matched against its copy after unparceling.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An object containing all properties of an event detected by the Gallevo SDK.
 */
public class GallevoEvent implements Parcelable {

  /** The type of event. */
  public GallevoEventType eventType;

  /** The start time of the event. */
  public long startTimestampMillis;

  /** The end time of the event. */
  public long endTimestampMillis;

  /** Location where the event started. */
  public LocationPoint startLocation;

  /** Location where the event ended. */
  public LocationPoint endLocation;

  /** The severity of the event. */
  public GallevoEventSeverity severity;

  /** Turn direction of the event, if any. */
  public GallevoTurnDirection turnDirection;

  /**
   * Speeding information of the event, if any. Check out {@link SpeedingInfo} for details.
   */
  public SpeedingInfo speedingInfo;

  /**
   * Contains speeding information available as part of {@link GallevoEvent}.
   */
  public static class SpeedingInfo {
    /**
     * These three doubles are written by the outer writeToParcel and read back by the nested
     * Parcel constructor, in this same order.
     */
    public double speedLimit;
    public double maxSpeed;
    public double avgSpeed;

    public SpeedingInfo() {}

    /**
     * Reads exactly three doubles. It may only be called after the outer reader has consumed the
     * presence flag, or the stream falls out of step.
     */
    private SpeedingInfo(Parcel in) {
      speedLimit = in.readDouble();
      maxSpeed = in.readDouble();
      avgSpeed = in.readDouble();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SpeedingInfo that = (SpeedingInfo) o;

      // Double.compare is used instead of ==, so two NaN values count as equal and 0.0 differs
      // from -0.0. This matches hashCode, which hashes the raw bit patterns.
      if (Double.compare(that.speedLimit, speedLimit) != 0) return false;
      if (Double.compare(that.maxSpeed, maxSpeed) != 0) return false;
      return Double.compare(that.avgSpeed, avgSpeed) == 0;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      temp = Double.doubleToLongBits(speedLimit);
      // Folds each 64-bit pattern to 32 bits the way Double.hashCode does, then chains the fields
      // by multiplying by 31.
      result = (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(maxSpeed);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(avgSpeed);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }

  public GallevoEvent() {}

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Checks if {@code this} is equal to the event object passed in.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GallevoEvent that = (GallevoEvent) o;

    if (startTimestampMillis != that.startTimestampMillis) return false;
    if (endTimestampMillis != that.endTimestampMillis) return false;
    if (eventType != that.eventType) return false;
    if (startLocation != null ? !startLocation.equals(that.startLocation)
        : that.startLocation != null) return false;
    if (endLocation != null ? !endLocation.equals(that.endLocation) : that.endLocation != null)
      return false;
    if (severity != that.severity) return false;
    if (turnDirection != null ? !turnDirection.equals(that.turnDirection)
        : that.turnDirection != null) return false;
    return speedingInfo != null ? speedingInfo.equals(that.speedingInfo) : that.speedingInfo == null;
  }

  @Override
  public int hashCode() {
    // hashCode is called directly on eventType and severity, so both must be set before hashing.
    // The other object fields add 0 when null.
    int result = eventType.hashCode();
    result = 31 * result + (int) (startTimestampMillis ^ (startTimestampMillis >>> 32));
    result = 31 * result + (int) (endTimestampMillis ^ (endTimestampMillis >>> 32));
    result = 31 * result + (startLocation != null ? startLocation.hashCode() : 0);
    result = 31 * result + (endLocation != null ? endLocation.hashCode() : 0);
    result = 31 * result + severity.hashCode();
    result = 31 * result + (speedingInfo != null ? speedingInfo.hashCode() : 0);
    result = 31 * result + (turnDirection != null ? turnDirection.hashCode() : 0);
    return result;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Enums are written by name rather than by ordinal, and the reader resolves them with valueOf.
    // A name the reading side does not know makes valueOf throw IllegalArgumentException.
    dest.writeString(eventType.name());
    dest.writeLong(startTimestampMillis);
    dest.writeLong(endTimestampMillis);
    dest.writeParcelable(startLocation, flags);
    dest.writeParcelable(endLocation, flags);
    dest.writeString(severity.name());
    // With a turn direction, this writes 1 and then the name; without one, it writes only 0. The
    // constructor reads this int to decide whether a string follows.
    if (turnDirection != null) {
      dest.writeInt(1);
      dest.writeString(turnDirection.name());
    } else {
      dest.writeInt(0);
    }

    // Speeding info uses the same flag scheme. After a 1, three doubles follow in the order
    // SpeedingInfo(Parcel) reads them.
    if (speedingInfo != null) {
      dest.writeInt(1);
      dest.writeDouble(speedingInfo.speedLimit);
      dest.writeDouble(speedingInfo.maxSpeed);
      dest.writeDouble(speedingInfo.avgSpeed);
    } else {
      dest.writeInt(0);
    }
  }

  public static final Parcelable.Creator<GallevoEvent> CREATOR =
      new Parcelable.Creator<GallevoEvent>() {
        @Override
        public GallevoEvent createFromParcel(Parcel source) {
          return new GallevoEvent(source);
        }

        @Override
        public GallevoEvent[] newArray(int size) {
          return new GallevoEvent[size];
        }
      };

  private GallevoEvent(Parcel in) {
    eventType = GallevoEventType.valueOf(in.readString());
    startTimestampMillis = in.readLong();
    endTimestampMillis = in.readLong();
    // LocationPoint's class loader lets the nested class be found while unparceling. A location
    // written as null reads back as null.
    startLocation = in.readParcelable(LocationPoint.class.getClassLoader());
    endLocation = in.readParcelable(LocationPoint.class.getClassLoader());
    severity = GallevoEventSeverity.valueOf(in.readString());

    // Any nonzero flag means the optional value follows. On 0 the field stays null, and no bytes
    // are consumed for it.
    if (in.readInt() != 0) {
      turnDirection = GallevoTurnDirection.valueOf(in.readString());
    }

    if (in.readInt() != 0) {
      speedingInfo = new SpeedingInfo(in);
    }
  }
}
