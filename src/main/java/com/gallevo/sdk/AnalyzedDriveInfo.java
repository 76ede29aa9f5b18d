package com.gallevo.sdk;

import android.os.Parcel;

/**
 * Information about a drive after its analysis.
 */
public class AnalyzedDriveInfo extends DriveInfo {
  public static final Creator<AnalyzedDriveInfo> CREATOR = new Creator<AnalyzedDriveInfo>() {
    @Override
    public AnalyzedDriveInfo createFromParcel(Parcel source) {
      return new AnalyzedDriveInfo(source);
    }

    @Override
    public AnalyzedDriveInfo[] newArray(int size) {
      return new AnalyzedDriveInfo[size];
    }
  };

  public AnalyzedDriveInfo() {
  }

  /**
   * This class adds no fields, so its parcel layout is exactly DriveInfo's. Its own CREATOR makes
   * unparcelling yield this subclass.
   */
  private AnalyzedDriveInfo(Parcel in) {
    super(in);
  }
}
