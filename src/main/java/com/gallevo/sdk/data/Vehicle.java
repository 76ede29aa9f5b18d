package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

/** The vehicle a trip was tagged with, by a connected Bluetooth stereo or by a beacon. */
public class Vehicle extends DataPoint {
  public String vehicleId;
  public String connectedBluetoothStereoVehicleId;
  public String connectedBeaconVehicleId;
  public boolean isTaggedByBluetoothStereo;
  public boolean isTaggedByBeacon;
  public String beaconUuid;
  public int beaconMajor;
  public int beaconMinor;

  @Override
  public int uploadSizeBytes() {
    return 64;
  }
}
