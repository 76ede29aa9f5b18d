/*
 * Holds one immutable location fix: raw provider values, the smoother's speed and position, and
 * two times. Because every field is final, values are gathered on the Builder and passed into the
 * protected constructor by build; to change a fix, Builder(prototype) copies it, a setter replaces
 * one value and build makes a new GPS.
 */
package com.gallevo.sdk.data;

import androidx.annotation.Keep;

import com.gallevo.sdk.internal.DataPoint;

/**
 * One location fix. The raw fields come from the location provider; estimatedSpeed and the
 * smoothed position are filled in by the smoother. Instances come from Builder.
 */
public class GPS extends DataPoint {
  /**
   * latitude and longitude keep the provider's values while smoothedLatitude and smoothedLongitude
   * hold the smoothed ones separately, so both can be read.
   */
  public final double latitude;
  public final double longitude;
  public final double altitude;
  public final double rawSpeed;
  public final double heading;
  public final double course;
  public final double horizontalAccuracy;
  public final double verticalAccuracy;
  public final double estimatedSpeed;
  public final double smoothedLatitude;
  public final double smoothedLongitude;
  public final long receivedAtTimestamp;

  /**
   * Protected, so only code in this package and subclasses can call it; other code goes through
   * Builder.
   */
  protected GPS(
      double latitude,
      double longitude,
      double altitude,
      double rawSpeed,
      double heading,
      double course,
      double horizontalAccuracy,
      double verticalAccuracy,
      double estimatedSpeed,
      double smoothedLatitude,
      double smoothedLongitude,
      long timestamp,
      long receivedAtTimestamp) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;
    this.rawSpeed = rawSpeed;
    this.heading = heading;
    this.course = course;
    this.horizontalAccuracy = horizontalAccuracy;
    this.verticalAccuracy = verticalAccuracy;
    this.estimatedSpeed = estimatedSpeed;
    this.smoothedLatitude = smoothedLatitude;
    this.smoothedLongitude = smoothedLongitude;
    this.timestamp = timestamp;
    this.receivedAtTimestamp = receivedAtTimestamp;
  }

  /** Mutable staging for a GPS; the copy constructor copies every field. */
  public static class Builder extends com.gallevo.sdk.internal.Builder<GPS> {
    /**
     * Unset fields stay at Java's default 0, so a Builder with no setEstimatedSpeed call yields
     * estimatedSpeed 0.0, and likewise for the smoothed position.
     */
    public double latitude;
    public double longitude;
    public double altitude;
    public double rawSpeed;
    public double heading;
    public double course;
    public double horizontalAccuracy;
    public double verticalAccuracy;
    public double estimatedSpeed;
    public double smoothedLatitude;
    public double smoothedLongitude;
    public long timestamp;
    public long receivedAtTimestamp;

    public Builder() {}

    /**
     * Lets an existing fix be changed: new Builder(fix).setEstimatedSpeed(12.5).build() gives a
     * new GPS equal to fix except for estimatedSpeed, leaving fix untouched.
     */
    public Builder(GPS prototype) {
      this.latitude = prototype.latitude;
      this.longitude = prototype.longitude;
      this.altitude = prototype.altitude;
      this.rawSpeed = prototype.rawSpeed;
      this.heading = prototype.heading;
      this.course = prototype.course;
      this.horizontalAccuracy = prototype.horizontalAccuracy;
      this.verticalAccuracy = prototype.verticalAccuracy;
      this.estimatedSpeed = prototype.estimatedSpeed;
      this.smoothedLatitude = prototype.smoothedLatitude;
      this.smoothedLongitude = prototype.smoothedLongitude;
      this.timestamp = prototype.timestamp;
      this.receivedAtTimestamp = prototype.receivedAtTimestamp;
    }

    /**
     * Each setter returns this for chaining; the fields are also public and can be set directly.
     */
    public Builder setLatitude(double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder setLongitude(double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder setAltitude(double altitude) {
      this.altitude = altitude;
      return this;
    }

    public Builder setRawSpeed(double rawSpeed) {
      this.rawSpeed = rawSpeed;
      return this;
    }

    public Builder setHeading(double heading) {
      this.heading = heading;
      return this;
    }

    public Builder setCourse(double course) {
      this.course = course;
      return this;
    }

    public Builder setHorizontalAccuracy(double horizontalAccuracy) {
      this.horizontalAccuracy = horizontalAccuracy;
      return this;
    }

    public Builder setVerticalAccuracy(double verticalAccuracy) {
      this.verticalAccuracy = verticalAccuracy;
      return this;
    }

    public Builder setEstimatedSpeed(double estimatedSpeed) {
      this.estimatedSpeed = estimatedSpeed;
      return this;
    }

    public Builder setSmoothedLatitude(double smoothedLatitude) {
      this.smoothedLatitude = smoothedLatitude;
      return this;
    }

    public Builder setSmoothedLongitude(double smoothedLongitude) {
      this.smoothedLongitude = smoothedLongitude;
      return this;
    }

    /**
     * Sets the fix's time; receivedAtTimestamp has its own setter and is not derived from it.
     */
    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setReceivedAtTimestamp(long receivedAtTimestamp) {
      this.receivedAtTimestamp = receivedAtTimestamp;
      return this;
    }

    /**
     * Arguments go by position and eleven of them are doubles: swapping two, such as latitude and
     * longitude, still compiles but stores wrong values, so keep this order matched to the
     * constructor's parameter list.
     */
    @Override
    public GPS build() {
      return new GPS(
          latitude,
          longitude,
          altitude,
          rawSpeed,
          heading,
          course,
          horizontalAccuracy,
          verticalAccuracy,
          estimatedSpeed,
          smoothedLatitude,
          smoothedLongitude,
          timestamp,
          receivedAtTimestamp);
    }
  }

  @Keep
  public static Class<?> getBuilderClass() {
    return Builder.class;
  }

  /**
   * Fixed per fix, whatever the field values.
   */
  @Override
  public int uploadSizeBytes() {
    // Eleven doubles sent as ints plus the timestamp.
    return 52;
  }
}
