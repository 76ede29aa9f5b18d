package com.gallevo.sdk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A setting error that carries an intent which can be used to resolve it.
 */
public class GallevoResolvableError extends GallevoSettingError {

  /**
   * An intent that can be used to bring the user to the screen to resolve the setting error.
   * It can be null.
   */
  public final Intent navigableIntent;

  /**
   * Constructs {@link GallevoResolvableError} with the navigable intent to launch to resolve the
   * error.
   *
   * @param type Issue type
   * @param navigableIntent {@link Intent} that can be used to launch to resolve the problem
   */
  public GallevoResolvableError(GallevoIssueType type, Intent navigableIntent) {
    super(type);
    // equals and hashCode are inherited, so the intent plays no part in equality. Two errors of
    // the same type are equal whatever their intents.
    this.navigableIntent = navigableIntent;
  }

  /**
   * Constructs the object using members from {@link Parcel}. Callers should use CREATOR object to
   * de-serialize the object.
   *
   * @param in Parcel object
   */
  private GallevoResolvableError(Parcel in) {
    // The superclass writes the type first, so it must also read first, before the intent.
    super(in);
    // A null intent written with writeParcelable comes back as null.
    navigableIntent = in.readParcelable(Intent.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The type goes before the intent, matching the read order in the Parcel constructor.
    super.writeToParcel(dest, flags);
    dest.writeParcelable(navigableIntent, flags);
  }

  public static final Parcelable.Creator<GallevoResolvableError> CREATOR =
      new Parcelable.Creator<GallevoResolvableError>() {
        @Override
        public GallevoResolvableError createFromParcel(Parcel source) {
          return new GallevoResolvableError(source);
        }

        @Override
        public GallevoResolvableError[] newArray(int size) {
          return new GallevoResolvableError[size];
        }
      };
}
