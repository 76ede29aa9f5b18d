package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The object class implementing interface for a setting warning. Setting warning may not prevent
 * SDK from functioning properly but it is useful to know to ensure best performance of SDK.
 */
public class GallevoSettingWarning implements Parcelable {

  /** Type of setting issue */
  public final GallevoIssueType type;

  /**
   * Construct {@link GallevoSettingWarning} with specified type
   *
   * @param type Issue type
   */
  public GallevoSettingWarning(GallevoIssueType type) {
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

    GallevoSettingWarning that = (GallevoSettingWarning) o;

    // Enum identity comparison. The getClass check excludes subclasses.
    return type == that.type;
  }

  @Override
  public int hashCode() {
    // type must be non-null here and in writeToParcel.
    return type.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the type name is written, and the Parcel constructor reads it back with valueOf.
    dest.writeString(type.name());
  }

  public static final Parcelable.Creator<GallevoSettingWarning> CREATOR =
      new Parcelable.Creator<GallevoSettingWarning>() {
        @Override
        public GallevoSettingWarning createFromParcel(Parcel source) {
          return new GallevoSettingWarning(source);
        }

        @Override
        public GallevoSettingWarning[] newArray(int size) {
          return new GallevoSettingWarning[size];
        }
      };

  /**
   * valueOf throws IllegalArgumentException if the name has no matching constant.
   */
  public GallevoSettingWarning(Parcel in) {
    this.type = GallevoIssueType.valueOf(in.readString());
  }
}
