/*
 * Holds one integer drive score that starts at -1. It compares and hashes by that value alone, and
 * travels through an Android Parcel as a single int.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about the drive score.
 */
public class DriveScore implements Parcelable {
  /**
   * The drive score, {@code -1} until it is set.
   */
  public int gallevoScore = -1;

  public DriveScore() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DriveScore that = (DriveScore) o;

    return gallevoScore == that.gallevoScore;

  }

  @Override
  public int hashCode() {
    // The score itself is the hash, so equal scores always hash alike, and an unset score hashes
    // to -1.
    return gallevoScore;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(gallevoScore);
  }

  public static final Parcelable.Creator<DriveScore> CREATOR = new Parcelable.Creator<DriveScore>() {
    public DriveScore createFromParcel(Parcel in) {
      return new DriveScore(in);
    }

    public DriveScore[] newArray(int size) {
      return new DriveScore[size];
    }
  };

  private DriveScore(Parcel in) {
    // Reads back the one int that writeToParcel wrote, so a parcelled unset score comes back as
    // -1.
    gallevoScore = in.readInt();
  }
}
