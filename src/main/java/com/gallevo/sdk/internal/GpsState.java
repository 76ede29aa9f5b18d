/*
 * Holds the latest and previous GPS fixes, with timestamps -1 until set; update sets only the
 * latest pair.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class GpsState {
  public long lastTimestamp = -1;
  public long previousTimestamp = -1;

  public GPS lastGps;
  public GPS previousGps;

  public GpsState() {}

  public void update(GPS data) {
    lastTimestamp = data.timestamp;
    lastGps = data;
  }
}
