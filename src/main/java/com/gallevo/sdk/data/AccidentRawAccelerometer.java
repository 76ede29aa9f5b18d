/*
 * Holds one raw three-axis accelerometer reading kept for accident summaries, with a copy
 * constructor, a vector magnitude, an upload map and value-based equality. Upload encodes each
 * axis as a fixed-point integer and drops the received-at entry. equals and hashCode compare every
 * field, including receivedAtTimestamp, on top of the parent's.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.Strings;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AccidentRawAccelerometer extends DataPoint {

  public double accelerationX;
  public double accelerationY;
  public double accelerationZ;
  public long receivedAtTimestamp;

  @SuppressWarnings("unused")
  public AccidentRawAccelerometer() {}

  public AccidentRawAccelerometer(AccidentRawAccelerometer o) {
    super(o);
    this.accelerationX = o.accelerationX;
    this.accelerationY = o.accelerationY;
    this.accelerationZ = o.accelerationZ;
    this.receivedAtTimestamp = o.receivedAtTimestamp;
  }

  // Euclidean length of the acceleration vector. For example, axes (3, 4, 0) give sqrt(9 + 16 + 0)
  // = 5.
  public double accelerationXYZMagnitude() {
    return Math.sqrt(
        Math.pow(accelerationX, 2)
            + Math.pow(accelerationY, 2)
            + Math.pow(accelerationZ, 2)
    );
  }

  @Override
  public int uploadSizeBytes() {
    return 28;
  }

  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> result = super.asMapForUpload();
    // Each axis is scaled by one million and truncated toward zero to an int, so 9.81 becomes
    // 9810000. Java's cast clamps values beyond about ±2147.48 to the int limits and turns NaN
    // into 0.
    result.put("accelerationX", (int)(accelerationX * 1000000));
    result.put("accelerationY", (int)(accelerationY * 1000000));
    result.put("accelerationZ", (int)(accelerationZ * 1000000));

    // Removes any receivedAt key the parent map holds, so no received-at time is uploaded for this
    // type.
    result.remove("receivedAt");

    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AccidentRawAccelerometer)) return false;
    if (!super.equals(o)) return false;

    AccidentRawAccelerometer that = (AccidentRawAccelerometer) o;

    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This matches
    // the doubleToLongBits values that hashCode uses.
    if (Double.compare(that.accelerationX, accelerationX) != 0) return false;
    if (Double.compare(that.accelerationY, accelerationY) != 0) return false;
    if (Double.compare(that.accelerationZ, accelerationZ) != 0) return false;
    return receivedAtTimestamp == that.receivedAtTimestamp;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(accelerationX);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(accelerationY);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(accelerationZ);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (int) (receivedAtTimestamp ^ (receivedAtTimestamp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return Strings.newBuilder("AccidentRawAccelerometer{")
        .append("accelerationX=").append(accelerationX)
        .append(", accelerationY=").append(accelerationY)
        .append(", accelerationZ=").append(accelerationZ)
        .append(", receivedAtTimestamp=").append(receivedAtTimestamp)
        .append('}')
        .toString();
  }
}
