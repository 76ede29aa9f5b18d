/*
 * Records a vehicle id together with two flags saying whether the vehicle was tagged by a beacon
 * and by a Bluetooth stereo, and moves the record through Android Parcels. The fields are public
 * and mutable. writeToParcel writes the id and then the two flags as single bytes, and the Parcel
 * constructor reads them back in the same order. equals and hashCode both accept a null id.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.internal.Strings;

/**
 * Vehicle tagging details: the vehicle id and how the vehicle was tagged.
 */
public class GallevoVehicleTaggingDetails implements Parcelable {

  public String vehicleId;

  public boolean isTaggedByBeacon;
  public boolean isTaggedByBluetoothStereo;

  public GallevoVehicleTaggingDetails(String vehicleId, boolean isTaggedByBeacon,
      boolean isTaggedByBluetoothStereo) {
    this.vehicleId = vehicleId;
    this.isTaggedByBeacon = isTaggedByBeacon;
    this.isTaggedByBluetoothStereo = isTaggedByBluetoothStereo;
  }

  public GallevoVehicleTaggingDetails(Parcel in) {
    vehicleId = in.readString();
    // A flag reads back as true only when the byte is exactly 1, which matches the 1 or 0 that
    // writeToParcel stores.
    isTaggedByBeacon = in.readByte() == 1;
    isTaggedByBluetoothStereo = in.readByte() == 1;
  }

  public static final Creator<GallevoVehicleTaggingDetails> CREATOR =
      new Creator<GallevoVehicleTaggingDetails>() {
        @Override
        public GallevoVehicleTaggingDetails createFromParcel(Parcel in) {
          return new GallevoVehicleTaggingDetails(in);
        }

        @Override
        public GallevoVehicleTaggingDetails[] newArray(int size) {
          return new GallevoVehicleTaggingDetails[size];
        }
      };

  @Override
  public String toString() {
    final StringBuilder sb = Strings.newBuilder("GallevoVehicleTaggingDetails{vehicleId='");
    sb.append(vehicleId).append('\'');
    sb.append(", isTaggedByBeacon=").append(isTaggedByBeacon);
    sb.append(", isTaggedByBluetoothStereo=").append(isTaggedByBluetoothStereo);
    sb.append('}');
    return sb.toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(vehicleId);
    dest.writeByte((byte) (isTaggedByBeacon ? 1 : 0));
    dest.writeByte((byte) (isTaggedByBluetoothStereo ? 1 : 0));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GallevoVehicleTaggingDetails that = (GallevoVehicleTaggingDetails) o;

    if (isTaggedByBeacon != that.isTaggedByBeacon) return false;
    if (isTaggedByBluetoothStereo != that.isTaggedByBluetoothStereo) return false;
    // Two null ids count as equal to each other, and a null id is unequal to any non-null id.
    return vehicleId != null ? vehicleId.equals(that.vehicleId) : that.vehicleId == null;

  }

  @Override
  public int hashCode() {
    // Example: a null id with both flags true gives (0*31+1)*31+1 = 32. Because the fields are
    // public, changing one after the object is placed in a hash-based collection changes this
    // value.
    int result = vehicleId != null ? vehicleId.hashCode() : 0;
    result = 31 * result + (isTaggedByBeacon ? 1 : 0);
    result = 31 * result + (isTaggedByBluetoothStereo ? 1 : 0);
    return result;
  }
}
