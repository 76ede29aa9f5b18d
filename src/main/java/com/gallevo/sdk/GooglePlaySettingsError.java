package com.gallevo.sdk;

import playsettings.GooglePlaySettingsResult;

import android.os.Parcel;

/**
 * The error that explains what caused {@link GallevoIssueType#GOOGLE_PLAY_SETTINGS_ERROR}
 */
public final class GooglePlaySettingsError extends GallevoSettingError {
  /**
   * The Google Play settings result
   */
  public final GooglePlaySettingsResult googlePlaySettingsResult;

  public GooglePlaySettingsError(GooglePlaySettingsResult googlePlaySettingsResult) {
    // The issue type is fixed by this class and is not taken from the caller.
    super(GallevoIssueType.GOOGLE_PLAY_SETTINGS_ERROR);
    this.googlePlaySettingsResult = googlePlaySettingsResult;
  }

  /**
   * super(source) consumes the base fields first. That matches writeToParcel writing the base
   * fields before googlePlaySettingsResult.
   */
  private GooglePlaySettingsError(Parcel source) {
    super(source);
    // Reads with GooglePlaySettingsResult's class loader so the parcelled object can be rebuilt. A null written value
    // reads back as null.
    googlePlaySettingsResult = source.readParcelable(
        GooglePlaySettingsResult.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(googlePlaySettingsResult, flags);
  }

  public static final Creator<GooglePlaySettingsError> CREATOR = new Creator<GooglePlaySettingsError>() {
    public GooglePlaySettingsError createFromParcel(Parcel in) {
      return new GooglePlaySettingsError(in);
    }

    public GooglePlaySettingsError[] newArray(int size) {
      return new GooglePlaySettingsError[size];
    }
  };
}
