/*
 * Pairs a vehicle id with a Bluetooth address as a value object. Both are set in the constructor
 * and exposed only through getters, and both drive equals, hashCode and toString.
 */
package com.gallevo.sdk;

import com.gallevo.sdk.internal.Strings;

/**
 * Represents a Gallevo vehicle information with the vehicle id and the bluetooth address.
 */
public class GallevoVehicleInfo {
  private String vehicleId;
  private String bluetoothAddress;

  public GallevoVehicleInfo(String vehicleId, String bluetoothAddress) {
    // Both arguments are required: a null one makes the constructor throw NullPointerException
    // before any field is assigned.
    if (vehicleId == null) {
      throw new NullPointerException("vehicleId must not be null");
    }
    if (bluetoothAddress == null) {
      throw new NullPointerException("bluetoothAddress must not be null");
    }
    this.vehicleId = vehicleId;
    this.bluetoothAddress = bluetoothAddress;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // instanceof also returns false for null, so no separate null check is needed here.
    if (!(obj instanceof GallevoVehicleInfo)) {
      return false;
    }

    GallevoVehicleInfo gallevoVehicleInfo = (GallevoVehicleInfo) obj;

    return (this.vehicleId != null ? this.vehicleId.equals(gallevoVehicleInfo.vehicleId)
        : gallevoVehicleInfo.vehicleId == null) && (
        bluetoothAddress != null ? bluetoothAddress.equals(gallevoVehicleInfo.bluetoothAddress)
            : gallevoVehicleInfo.bluetoothAddress == null);
  }

  public String getBluetoothAddress() {
    return bluetoothAddress;
  }

  public String getVehicleId() {
    return vehicleId;
  }

  @Override
  public int hashCode() {
    // Example: an id hashing to 3 and an address hashing to 4 give 31*3+4 = 97.
    int result = vehicleId != null ? vehicleId.hashCode() : 0;
    result = 31 * result + (bluetoothAddress != null ? bluetoothAddress.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    final StringBuilder sb = Strings.newBuilder("GallevoVehicleInfo{vehicleId='");
    // Each value is wrapped in single quotes, for example vehicleId='v1'.
    sb.append(vehicleId).append('\'');
    sb.append(", bluetoothAddress='").append(bluetoothAddress).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
