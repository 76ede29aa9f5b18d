package com.meltaro.sdk.classes;

import mapping.LocationPointWithTimestampConverter;

import androidx.annotation.Keep;

import runtime.KotlinIntrinsics;

/** Represents a latitude, longitude and timestamp. */
@Keep
public final class LocationPointWithTimestamp {
  public static final LocationPointWithTimestampConverter Convertor =
      new LocationPointWithTimestampConverter();
  private final com.gallevo.sdk.LocationPointWithTimestamp internalLocationPointWithTimestamp;
  private final LocationPoint locationPoint;
  private final long timestampMillis;

  /**
   * Constructor
   *
   * @property locationPoint the location point.
   * @property timestampMillis the timestamp in milliseconds when the location was recorded.
   * @constructor Creates an instance of this class.
   */
  public LocationPointWithTimestamp(LocationPoint locationPoint, long timestampMillis) {
    KotlinIntrinsics.checkNotNullParameter(locationPoint, "locationPoint");
    this.locationPoint = locationPoint;
    // No check on the timestamp; zero or negative values are stored as given.
    this.timestampMillis = timestampMillis;
    // Reuses the point's own wrapped instance rather than building a new one, so this object and
    // the LocationPoint share it. Example: two timestamped values made from one LocationPoint
    // share one wrapped point.
    this.internalLocationPointWithTimestamp =
        new com.gallevo.sdk.LocationPointWithTimestamp(
            locationPoint.returnInternalObject$sdk_release(), timestampMillis);
  }

  public final LocationPoint getLocationPoint() {
    return this.locationPoint;
  }

  public final long getTimestampMillis() {
    return this.timestampMillis;
  }

  public final com.gallevo.sdk.LocationPointWithTimestamp
      returnInternalObject$sdk_release() {
    return this.internalLocationPointWithTimestamp;
  }
}
