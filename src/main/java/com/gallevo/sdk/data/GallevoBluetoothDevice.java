/*
 * Records one Bluetooth connection: its start and end times, device id and class numbers.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

/** A Bluetooth device connection seen during a drive. */
public class GallevoBluetoothDevice extends DataPoint {
  public long connectionTimestamp;
  public long disconnectionTimestamp;
  public String deviceId;
  public int majorClass;
  public int minorClass;

  /**
   * The no-argument constructor leaves every field at 0 or null.
   */
  public GallevoBluetoothDevice() {}

  public GallevoBluetoothDevice(
      long connectionTimestamp,
      long disconnectionTimestamp,
      String deviceId,
      int majorClass,
      int minorClass) {
    // The data point is dated at connection, not at disconnection.
    this.timestamp = connectionTimestamp;
    this.connectionTimestamp = connectionTimestamp;
    this.disconnectionTimestamp = disconnectionTimestamp;
    this.deviceId = deviceId;
    this.majorClass = majorClass;
    this.minorClass = minorClass;
  }

  @Override
  public int uploadSizeBytes() {
    return 40;
  }
}
