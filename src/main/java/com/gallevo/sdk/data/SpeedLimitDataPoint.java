package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

/** The speed-limit data fetched for a trip, saved at the trip's start timestamp. */
public class SpeedLimitDataPoint extends DataPoint {
  public byte[] speedLimitData;

  public SpeedLimitDataPoint() {}

  public SpeedLimitDataPoint(long timestamp, byte[] speedLimitData) {
    this.timestamp = timestamp;
    this.speedLimitData = speedLimitData;
  }

  @Override
  public int uploadSizeBytes() {
    return speedLimitData == null ? 8 : 8 + speedLimitData.length;
  }
}
