package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The object class implementing interface for a setting error. Setting error prevents SDK from
 * functioning properly. {@link GallevoResolvableError} is a specialization of this class
 * for setting errors that can be resolved by user.
 */
public class GallevoSettingError implements Parcelable {

  /** Type of setting issue */
  public final GallevoIssueType type;

  /**
   * Construct {@link GallevoSettingError} with specified type
   *
   * @param type Issue type
   */
  public GallevoSettingError(GallevoIssueType type) {
    this.type = type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GallevoSettingError that = (GallevoSettingError) o;

    // The getClass check means a GallevoResolvableError never equals a plain setting error of the
    // same type.
    return type == that.type;
  }

  @Override
  public int hashCode() {
    // type must be non-null, as must the other type-based methods.
    return type.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the type name is written. Subclasses append their own fields after it.
    dest.writeString(type.name());
  }

  public static final Parcelable.Creator<GallevoSettingError> CREATOR =
      new Parcelable.Creator<GallevoSettingError>() {
        @Override
        public GallevoSettingError createFromParcel(Parcel source) {
          return new GallevoSettingError(source);
        }

        @Override
        public GallevoSettingError[] newArray(int size) {
          return new GallevoSettingError[size];
        }
      };

  /**
   * This is public so subclasses can call super(in). It reads the type name first, matching
   * writeToParcel.
   */
  public GallevoSettingError(Parcel in) {
    this.type = GallevoIssueType.valueOf(in.readString());
  }
}
