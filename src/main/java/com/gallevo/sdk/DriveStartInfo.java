/*
 * Carries a started drive's id, start time, optional start location, tracking and session ids and
 * insurance period. It gives them value equality, a readable toString and a Parcel round trip.
 * writeToParcel and the private Parcel constructor must keep the same field order, because the
 * reader takes values in sequence with no keys.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the information about when and where a drive started.
 */
public class DriveStartInfo implements Parcelable {
  /**
   * The identifier of the drive which started.
   */
  public String driveId;

  /**
   * Time when the Drive was started.
   */
  public long startTimeMillis;

  /**
   * Geographic location where the Drive started, may be {@code null}.
   */
  public LocationPoint startLocation;

  /**
   * Tracking ID of the drive, may be {@code null}.
   */
  public String trackingId;

  /**
   * Session ID of the drive, may be {@code null}.
   */
  public String sessionId;

  /**
   * The insurance period for this trip.
   */
  public GallevoInsurancePeriod insurancePeriod;

  public DriveStartInfo() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DriveStartInfo that = (DriveStartInfo) o;
    if (startTimeMillis != that.startTimeMillis) return false;
    // equals and hashCode expect this object's driveId to be non-null, since it is dereferenced
    // directly; every other reference field is null-checked.
    if (!driveId.equals(that.driveId)) return false;
    if (startLocation != null ? !startLocation.equals(that.startLocation) : that.startLocation != null)
      return false;
    if (trackingId != null ? !trackingId.equals(that.trackingId) : that.trackingId != null)
      return false;
    if (insurancePeriod != null ? !insurancePeriod.equals(that.insurancePeriod) : that.insurancePeriod != null)
      return false;
    return sessionId != null ? sessionId.equals(that.sessionId) : that.sessionId == null;
  }

  @Override
  public int hashCode() {
    // Folds the same six fields that equals compares with a 31 multiplier, so equal objects hash
    // equally; each long is reduced to an int by XOR-ing its high and low 32 bits.
    int result = driveId.hashCode();
    result = 31 * result + (int) (startTimeMillis ^ (startTimeMillis >>> 32));
    result = 31 * result + (startLocation != null ? startLocation.hashCode() : 0);
    result = 31 * result + (trackingId != null ? trackingId.hashCode() : 0);
    result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
    result = 31 * result + (insurancePeriod != null ? insurancePeriod.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DriveStartInfo{" +
      "driveId='" + driveId + '\'' +
      ", startTimeMillis=" + startTimeMillis +
      ", startLocation=" + startLocation +
      ", trackingId='" + trackingId + '\'' +
      ", sessionId='" + sessionId + '\'' +
      ", insurancePeriod=" + insurancePeriod +
      '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(driveId);
    dest.writeLong(startTimeMillis);
    // writeParcelable records the class before the data, so a null startLocation is written as
    // null and read back as null.
    dest.writeParcelable(startLocation, flags);
    dest.writeString(trackingId);
    dest.writeString(sessionId);
    // The period travels as its constant name, and null means no period; a name no longer in
    // GallevoInsurancePeriod makes valueOf throw IllegalArgumentException when the parcel is read.
    dest.writeString(insurancePeriod == null ? null : insurancePeriod.name());
  }

  private DriveStartInfo(Parcel in) {
    driveId = in.readString();
    startTimeMillis = in.readLong();
    // LocationPoint's class loader lets the nested object be rebuilt from the class recorded by
    // writeParcelable.
    startLocation = in.readParcelable(LocationPoint.class.getClassLoader());
    trackingId = in.readString();
    sessionId = in.readString();
    String insurancePeriodName = in.readString();
    if (insurancePeriodName != null) {
      insurancePeriod = GallevoInsurancePeriod.valueOf(insurancePeriodName);
    }
  }

  public static final Parcelable.Creator<DriveStartInfo> CREATOR = new Parcelable.Creator<DriveStartInfo>() {
    public DriveStartInfo createFromParcel(Parcel in) {
      return new DriveStartInfo(in);
    }

    public DriveStartInfo[] newArray(int size) {
      return new DriveStartInfo[size];
    }
  };
}
