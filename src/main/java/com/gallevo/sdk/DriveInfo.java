package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Information about a drive: its times, distance and speeds, events, ratings and score, route and
 * the details that classify it.
 */
public class DriveInfo implements Parcelable {

  /** Warnings about the drive. */
  public enum Warning {
    UnexpectedTripDuration
  }

  /** The identifier of the drive. */
  public String driveId;

  public long startTimeMillis;

  public long endTimeMillis;

  /** Average speed in m/s. */
  public double averageSpeed;

  /** Maximum speed in m/s. */
  public double maxSpeed;

  public double distanceMeters;

  public GallevoDriveType driveType = GallevoDriveType.INVALID;

  public ArrayList<GallevoEvent> events = new ArrayList<>();

  public GallevoEventRatings eventRatings = new GallevoEventRatings();

  public DriveScore score = new DriveScore();

  /** Session ID of the drive, may be {@code null}. */
  public String sessionId;

  /** Tracking ID of the drive, may be {@code null}. */
  public String trackingId;

  /** May be {@code null}. */
  public GallevoUserMode userMode;

  /** May be {@code null}; set only for drives. */
  public GallevoVehicleType vehicleType;

  public PhonePosition phonePosition = PhonePosition.UNKNOWN;

  /** The route of the drive. */
  public List<LocationPointWithTimestamp> waypoints = new ArrayList<>();

  /** The insurance period of the drive, may be {@code null}. */
  public GallevoInsurancePeriod insurancePeriod;

  /** May be {@code null}. */
  public GallevoExtrapolationDetails extrapolationDetails;

  /** May be {@code null}. */
  public GallevoVehicleTaggingDetails vehicleTaggingDetails;

  public ArrayList<Warning> warnings = new ArrayList<>();

  public DriveInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Fields are written in the order {@link #DriveInfo(Parcel)} reads them; enums by name, null as
   * a null string.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(driveId);
    dest.writeLong(startTimeMillis);
    dest.writeLong(endTimeMillis);
    dest.writeDouble(averageSpeed);
    dest.writeDouble(maxSpeed);
    dest.writeDouble(distanceMeters);
    dest.writeString(nameOf(driveType));
    dest.writeTypedList(events);
    dest.writeParcelable(eventRatings, flags);
    dest.writeParcelable(score, flags);
    dest.writeString(sessionId);
    dest.writeString(trackingId);
    dest.writeString(nameOf(userMode));
    dest.writeString(nameOf(vehicleType));
    dest.writeString(nameOf(phonePosition));
    dest.writeTypedList(waypoints);
    dest.writeString(nameOf(insurancePeriod));
    dest.writeParcelable(extrapolationDetails, flags);
    dest.writeParcelable(vehicleTaggingDetails, flags);
    dest.writeInt(warnings.size());
    for (Warning warning : warnings) {
      dest.writeString(warning.name());
    }
  }

  protected DriveInfo(Parcel in) {
    driveId = in.readString();
    startTimeMillis = in.readLong();
    endTimeMillis = in.readLong();
    averageSpeed = in.readDouble();
    maxSpeed = in.readDouble();
    distanceMeters = in.readDouble();
    String name = in.readString();
    driveType = name == null ? null : GallevoDriveType.valueOf(name);
    in.readTypedList(events, GallevoEvent.CREATOR);
    ClassLoader loader = DriveInfo.class.getClassLoader();
    eventRatings = in.readParcelable(loader);
    score = in.readParcelable(loader);
    sessionId = in.readString();
    trackingId = in.readString();
    name = in.readString();
    userMode = name == null ? null : GallevoUserMode.valueOf(name);
    name = in.readString();
    vehicleType = name == null ? null : GallevoVehicleType.valueOf(name);
    name = in.readString();
    phonePosition = name == null ? null : PhonePosition.valueOf(name);
    in.readTypedList(waypoints, LocationPointWithTimestamp.CREATOR);
    name = in.readString();
    insurancePeriod = name == null ? null : GallevoInsurancePeriod.valueOf(name);
    extrapolationDetails = in.readParcelable(loader);
    vehicleTaggingDetails = in.readParcelable(loader);
    for (int count = in.readInt(); count > 0; count--) {
      warnings.add(Warning.valueOf(in.readString()));
    }
  }

  private static String nameOf(Enum<?> value) {
    return value == null ? null : value.name();
  }

  public static final Parcelable.Creator<DriveInfo> CREATOR = new Parcelable.Creator<DriveInfo>() {
    @Override
    public DriveInfo createFromParcel(Parcel in) {
      return new DriveInfo(in);
    }

    @Override
    public DriveInfo[] newArray(int size) {
      return new DriveInfo[size];
    }
  };

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{driveId='" + driveId + "', startTimeMillis="
        + startTimeMillis + ", endTimeMillis=" + endTimeMillis + ", driveType=" + driveType
        + ", distanceMeters=" + distanceMeters + ", events=" + events.size()
        + ", trackingId='" + trackingId + "', sessionId='" + sessionId + "'}";
  }
}
