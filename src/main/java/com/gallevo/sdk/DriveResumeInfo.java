package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about the paused and then resumed drive.
 */
public class DriveResumeInfo implements Parcelable {
  /**
   * The id of the drive that was paused and then resumed.
   */
  public String driveId;

  /**
   * The time at which the drive started.
   */
  public long startTimeMillis;

  /**
   * Tracking ID of the drive, may be {@code null}.
   */
  public String trackingId;

  /**
   * Session ID of the drive, may be {@code null}.
   */
  public String sessionId;

  /**
   * The start time of the gap in the drive's data.
   */
  public long driveGapStartTimestampMillis;

  /**
   * The end time of the gap in the drive's data.
   */
  public long driveGapEndTimestampMillis;

  /**
   * The insurance period for this trip.
   */
  public GallevoInsurancePeriod insurancePeriod;

  public DriveResumeInfo() {
  }

  /**
   * All seven fields take part here. hashCode must use the same set, or equal objects could hash
   * differently.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DriveResumeInfo that = (DriveResumeInfo) o;
    if (startTimeMillis != that.startTimeMillis) return false;
    if (driveGapStartTimestampMillis != that.driveGapStartTimestampMillis) return false;
    if (driveGapEndTimestampMillis != that.driveGapEndTimestampMillis) return false;
    if (!driveId.equals(that.driveId)) return false;
    if (trackingId != null ? !trackingId.equals(that.trackingId) : that.trackingId != null)
      return false;
    if (insurancePeriod != null ? !insurancePeriod.equals(that.insurancePeriod) : that.insurancePeriod != null)
      return false;
    return sessionId != null ? sessionId.equals(that.sessionId) : that.sessionId == null;
  }

  @Override
  public int hashCode() {
    int result = driveId.hashCode();
    // Folds the 64-bit value into an int by XORing its high and low halves. For example,
    // 0x1_0000_0001 gives 1 ^ 1 = 0.
    result = 31 * result + (int) (startTimeMillis ^ (startTimeMillis >>> 32));
    result = 31 * result + (trackingId != null ? trackingId.hashCode() : 0);
    result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
    result = 31 * result + (int) (driveGapStartTimestampMillis ^ (driveGapStartTimestampMillis >>> 32));
    result = 31 * result + (int) (driveGapEndTimestampMillis ^ (driveGapEndTimestampMillis >>> 32));
    result = 31 * result + (insurancePeriod != null ? insurancePeriod.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Fields are written in the same order the Parcel constructor reads them. Parcel reads are
   * positional, so reordering one side alone shifts every later field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(driveId);
    dest.writeLong(startTimeMillis);
    dest.writeString(trackingId);
    dest.writeString(sessionId);
    dest.writeLong(driveGapStartTimestampMillis);
    dest.writeLong(driveGapEndTimestampMillis);
    // The enum travels as its constant name, and null stands for no period. Renaming a
    // GallevoInsurancePeriod constant makes valueOf throw IllegalArgumentException on a parcel
    // holding the old name.
    dest.writeString(insurancePeriod == null ? null : insurancePeriod.name());
  }

  public static final Parcelable.Creator<DriveResumeInfo> CREATOR = new Parcelable.Creator<DriveResumeInfo>() {
    public DriveResumeInfo createFromParcel(Parcel in) {
      return new DriveResumeInfo(in);
    }

    public DriveResumeInfo[] newArray(int size) {
      return new DriveResumeInfo[size];
    }
  };

  private DriveResumeInfo(Parcel in) {
    driveId = in.readString();
    startTimeMillis = in.readLong();
    trackingId = in.readString();
    sessionId = in.readString();
    driveGapStartTimestampMillis = in.readLong();
    driveGapEndTimestampMillis = in.readLong();
    String insurancePeriodName = in.readString();
    // A null name leaves insurancePeriod at its default of null, so a missing period round-trips
    // as null.
    if (insurancePeriodName != null) {
      insurancePeriod = GallevoInsurancePeriod.valueOf(insurancePeriodName);
    }
  }
}
