/*
 * Adds nothing to DriveInfo but its own type, so parcelling through CREATOR rebuilds an
 * EstimatedDriveInfo from whatever DriveInfo's Parcel constructor reads.
 */
package com.gallevo.sdk;

import android.os.Parcel;

/**
 * Estimated information about a drive.
 */
public class EstimatedDriveInfo extends DriveInfo {
  public static final Creator<EstimatedDriveInfo> CREATOR = new Creator<EstimatedDriveInfo>() {
    @Override
    public EstimatedDriveInfo createFromParcel(Parcel source) {
      return new EstimatedDriveInfo(source);
    }

    @Override
    public EstimatedDriveInfo[] newArray(int size) {
      return new EstimatedDriveInfo[size];
    }
  };

  public EstimatedDriveInfo() {
  }

  private EstimatedDriveInfo(Parcel in) {
    super(in);
  }
}
