package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The object class holding the setting errors and warnings reported by the SDK.
 */
public class GallevoSettings implements Parcelable {

  /** Error speaks about the issue that prevents correct functioning of SDK */
  public final List<GallevoSettingError> errors;

  /** Info speaks about the issue that does not prevent functioning of SDK */
  public final List<GallevoSettingWarning> warnings;

  /** Constructs object w.r.t. the input errors and warnings */
  public GallevoSettings(List<GallevoSettingError> errors, List<GallevoSettingWarning> warnings) {
    // unmodifiableList wraps rather than copies, so later changes to the passed lists still show
    // through. A null list throws NullPointerException.
    this.errors = Collections.unmodifiableList(errors);
    this.warnings = Collections.unmodifiableList(warnings);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written with class names so that readList can restore subclasses such as
    // GallevoResolvableError.
    dest.writeList(errors);
    // Warnings follow errors, and the Parcel constructor reads them in that order.
    dest.writeList(warnings);
  }

  public static final Parcelable.Creator<GallevoSettings> CREATOR =
      new Parcelable.Creator<GallevoSettings>() {
        @Override
        public GallevoSettings createFromParcel(Parcel source) {
          return new GallevoSettings(source);
        }

        @Override
        public GallevoSettings[] newArray(int size) {
          return new GallevoSettings[size];
        }
      };

  private GallevoSettings(Parcel in) {
    // readList fills an existing list, so fresh lists are made here and wrapped afterwards.
    List<GallevoSettingError> errors = new ArrayList<GallevoSettingError>();
    List<GallevoSettingWarning> warnings = new ArrayList<GallevoSettingWarning>();
    // The element class's loader is used to resolve the class names recorded by writeList.
    in.readList(errors, GallevoSettingError.class.getClassLoader());
    in.readList(warnings, GallevoSettingWarning.class.getClassLoader());
    this.errors = Collections.unmodifiableList(errors);
    this.warnings = Collections.unmodifiableList(warnings);
  }
}
