/*
 * Holds one barometric pressure reading, with value-based equality and a fixed upload size
 * estimate.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

public class Barometer extends DataPoint {
  public double pressure;
  public long receivedAtTimestamp;

  @SuppressWarnings("unused")
  public Barometer() {}

  /**
   * Sets only pressure and timestamp, so receivedAtTimestamp stays 0. equals also compares
   * receivedAtTimestamp, so two readings that differ only in received time are unequal.
   */
  public Barometer(double pressure, long timestamp) {
    this.pressure = pressure;
    this.timestamp = timestamp;
  }

  @Override
  public int uploadSizeBytes() {
    return 24;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Barometer)) return false;
    if (!super.equals(o)) return false;

    Barometer barometer = (Barometer) o;

    if (Double.compare(barometer.pressure, pressure) != 0) return false;
    return receivedAtTimestamp == barometer.receivedAtTimestamp;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(pressure);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (int) (receivedAtTimestamp ^ (receivedAtTimestamp >>> 32));
    return result;
  }
}
