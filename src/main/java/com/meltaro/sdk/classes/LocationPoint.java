package com.meltaro.sdk.classes;

import app.sdk.mapping.LocationPointConverter;

import androidx.annotation.Keep;

/** Represents a geographical point. */
@Keep
public final class LocationPoint {
  public static final LocationPointConverter Convertor = new LocationPointConverter();
  /**
   * Built once from the same coordinates; all fields are final, so the wrapped point never differs
   * from the getters.
   */
  private final com.gallevo.sdk.LocationPoint internalLocationPoint;
  private final double latitude;
  private final double longitude;

  /**
   * Constructor.
   *
   * @property latitude the latitude in degrees.
   * @property longitude the longitude in degrees.
   * @constructor Creates an instance of this class.
   */
  public LocationPoint(double latitude, double longitude) {
    // No range check: any double, including NaN or values beyond ±90 or ±180, is stored and
    // forwarded as given.
    this.latitude = latitude;
    this.longitude = longitude;
    this.internalLocationPoint = new com.gallevo.sdk.LocationPoint(this.latitude, this.longitude);
  }

  public final double getLatitude() {
    return this.latitude;
  }

  public final double getLongitude() {
    return this.longitude;
  }

  public final com.gallevo.sdk.LocationPoint returnInternalObject$sdk_release() {
    return this.internalLocationPoint;
  }
}
