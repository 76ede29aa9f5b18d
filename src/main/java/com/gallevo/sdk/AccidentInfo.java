package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about an accident detected during a drive.
 */
public class AccidentInfo implements Parcelable {
  /** The identifier of the drive the accident happened in. */
  public String driveId;

  /** The identifier of the accident. */
  public String accidentId;

  /** Where the accident happened. */
  public LocationPoint location;

  public long timestampMillis;

  /** Session ID of the drive, may be {@code null}. */
  public String sessionId;

  /** Tracking ID of the drive, may be {@code null}. */
  public String trackingId;

  public GallevoAccidentConfidence confidence;

  /** Confidence from 0 to 100; 0 for an invalid accident. */
  public int confidenceNumber;

  public GallevoVehicleType vehicleType;

  public GallevoCollisionSeverity collisionSeverity;

  public GallevoDirectionOfImpact directionOfImpact;

  public AccidentInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Fields are written in the order the Parcel constructor reads them; enums by name, null as a
   * null string.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(driveId);
    dest.writeString(accidentId);
    dest.writeParcelable(location, flags);
    dest.writeLong(timestampMillis);
    dest.writeString(sessionId);
    dest.writeString(trackingId);
    dest.writeString(confidence == null ? null : confidence.name());
    dest.writeInt(confidenceNumber);
    dest.writeString(vehicleType == null ? null : vehicleType.name());
    dest.writeString(collisionSeverity == null ? null : collisionSeverity.name());
    dest.writeString(directionOfImpact == null ? null : directionOfImpact.name());
  }

  private AccidentInfo(Parcel in) {
    driveId = in.readString();
    accidentId = in.readString();
    location = in.readParcelable(LocationPoint.class.getClassLoader());
    timestampMillis = in.readLong();
    sessionId = in.readString();
    trackingId = in.readString();
    String name = in.readString();
    confidence = name == null ? null : GallevoAccidentConfidence.valueOf(name);
    confidenceNumber = in.readInt();
    name = in.readString();
    vehicleType = name == null ? null : GallevoVehicleType.valueOf(name);
    name = in.readString();
    collisionSeverity = name == null ? null : GallevoCollisionSeverity.valueOf(name);
    name = in.readString();
    directionOfImpact = name == null ? null : GallevoDirectionOfImpact.valueOf(name);
  }

  public static final Parcelable.Creator<AccidentInfo> CREATOR = new Parcelable.Creator<AccidentInfo>() {
    @Override
    public AccidentInfo createFromParcel(Parcel in) {
      return new AccidentInfo(in);
    }

    @Override
    public AccidentInfo[] newArray(int size) {
      return new AccidentInfo[size];
    }
  };

  @Override
  public String toString() {
    return "AccidentInfo{driveId='" + driveId + "', accidentId='" + accidentId + "', location="
        + location + ", timestampMillis=" + timestampMillis + ", confidence=" + confidence
        + ", confidenceNumber=" + confidenceNumber + ", vehicleType=" + vehicleType
        + ", collisionSeverity=" + collisionSeverity + ", directionOfImpact=" + directionOfImpact
        + '}';
  }
}
