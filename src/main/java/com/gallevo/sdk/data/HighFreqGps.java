/*
 * Holds a GPS fix with the same fields as GPS. Its Builder reuses GPS.Builder: build() first
 * builds a plain GPS, then copies its values into this subclass through the private constructor.
 */
package com.gallevo.sdk.data;

import androidx.annotation.Keep;

public class HighFreqGps extends GPS {
  public static class Builder extends GPS.Builder {
    public Builder() {}

    public Builder(GPS prototype) {
      super(prototype);
    }

    @Override
    public HighFreqGps build() {
      // The intermediate GPS is used only as a source of values and is not returned.
      return new HighFreqGps(super.build());
    }
  }

  private HighFreqGps(GPS gps) {
    super(
        gps.latitude,
        gps.longitude,
        gps.altitude,
        gps.rawSpeed,
        gps.heading,
        gps.course,
        gps.horizontalAccuracy,
        gps.verticalAccuracy,
        gps.estimatedSpeed,
        gps.smoothedLatitude,
        gps.smoothedLongitude,
        gps.timestamp,
        gps.receivedAtTimestamp);
  }

  @Keep
  public static Class<?> getBuilderClass() {
    return HighFreqGps.Builder.class;
  }
}
