package com.gallevo.sdk;

import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;

/**
 * The error that explains what caused {@link GallevoIssueType#GOOGLE_PLAY_CONNECTION_ERROR}
 */
public final class GooglePlayConnectionError extends GallevoSettingError {
  /**
   * The result of the connection to Google Play
   */
  public final ConnectionResult connectionResult;

  public GooglePlayConnectionError(ConnectionResult connectionResult) {
    // The issue type is fixed by this class and is not taken from the caller.
    super(GallevoIssueType.GOOGLE_PLAY_CONNECTION_ERROR);
    this.connectionResult = connectionResult;
  }

  /**
   * super(source) consumes the base fields first. That matches writeToParcel writing the base
   * fields before connectionResult.
   */
  private GooglePlayConnectionError(Parcel source) {
    super(source);
    // Reads with ConnectionResult's class loader so the parcelled object can be rebuilt. A null written value
    // reads back as null.
    this.connectionResult = source.readParcelable(
        ConnectionResult.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(connectionResult, flags);
  }

  public static final Creator<GooglePlayConnectionError> CREATOR = new Creator<GooglePlayConnectionError>() {
    public GooglePlayConnectionError createFromParcel(Parcel in) {
      return new GooglePlayConnectionError(in);
    }

    public GooglePlayConnectionError[] newArray(int size) {
      return new GooglePlayConnectionError[size];
    }
  };
}
