/*
 * Holds one motion sensor sample: acceleration, gyroscope, roll/pitch/yaw, a quaternion, a
 * proximity flag and two timestamps. All of these are final fields, so a Motion is created through
 * the nested Builder, or copied from another Motion. To change a value, make a Builder from an
 * existing sample, call its setters, and build a new instance. asMapForUpload scales the readings
 * to integers and leaves the quaternion out. Equality and hashing cover every field, and every
 * sample reports a fixed upload size of 56 bytes.
 */
package com.gallevo.sdk.data;

import androidx.annotation.Keep;

import com.gallevo.sdk.internal.DataPoint;

import java.util.Map;

public class Motion extends DataPoint {
  /**
   * This constructor is private, so outside code must go through Builder.build(). The superclass
   * is set up by the implicit no-argument super() call, and then the inherited timestamp is
   * assigned here along with every other value.
   */
  private Motion(
      double accelerationX,
      double accelerationY,
      double accelerationZ,
      double gyroscopeX,
      double gyroscopeY,
      double gyroscopeZ,
      double roll,
      double pitch,
      double yaw,
      double quaternionX,
      double quaternionY,
      double quaternionZ,
      double quaternionW,
      boolean proximity,
      long timestamp,
      long receivedAtTimestamp) {
    this.accelerationX = accelerationX;
    this.accelerationY = accelerationY;
    this.accelerationZ = accelerationZ;
    this.gyroscopeX = gyroscopeX;
    this.gyroscopeY = gyroscopeY;
    this.gyroscopeZ = gyroscopeZ;
    this.roll = roll;
    this.pitch = pitch;
    this.yaw = yaw;
    this.quaternionX = quaternionX;
    this.quaternionY = quaternionY;
    this.quaternionZ = quaternionZ;
    this.quaternionW = quaternionW;
    this.proximity = proximity;
    this.timestamp = timestamp;
    this.receivedAtTimestamp = receivedAtTimestamp;
  }

  /**
   * The builder's public fields are mutable and start at 0 and false. A sample built without
   * calling any setters therefore has all readings zero and no timestamps.
   */
  public static class Builder extends com.gallevo.sdk.internal.Builder<Motion> {
    public double accelerationX;
    public double accelerationY;
    public double accelerationZ;

    public double gyroscopeX;
    public double gyroscopeY;
    public double gyroscopeZ;

    public double roll;
    public double pitch;
    public double yaw;

    public double quaternionX;
    public double quaternionY;
    public double quaternionZ;
    public double quaternionW;

    public boolean proximity;

    public long timestamp;
    public long receivedAtTimestamp;

    /**
     * Copies all sixteen values, including timestamp, so a sample can be rebuilt with only a few
     * of them changed.
     */
    public Builder(Motion prototype) {
      this.accelerationX = prototype.accelerationX;
      this.accelerationY = prototype.accelerationY;
      this.accelerationZ = prototype.accelerationZ;
      this.gyroscopeX = prototype.gyroscopeX;
      this.gyroscopeY = prototype.gyroscopeY;
      this.gyroscopeZ = prototype.gyroscopeZ;
      this.roll = prototype.roll;
      this.pitch = prototype.pitch;
      this.yaw = prototype.yaw;
      this.quaternionX = prototype.quaternionX;
      this.quaternionY = prototype.quaternionY;
      this.quaternionZ = prototype.quaternionZ;
      this.quaternionW = prototype.quaternionW;
      this.proximity = prototype.proximity;
      this.timestamp = prototype.timestamp;
      this.receivedAtTimestamp = prototype.receivedAtTimestamp;
    }

    public Builder() {}

    /**
     * Each setter returns this, so calls can be chained, as in new
     * Builder().setRoll(r).setPitch(p).build().
     */
    public Builder setAccelerationX(double accelerationX) {
      this.accelerationX = accelerationX;
      return this;
    }

    public Builder setAccelerationY(double accelerationY) {
      this.accelerationY = accelerationY;
      return this;
    }

    public Builder setAccelerationZ(double accelerationZ) {
      this.accelerationZ = accelerationZ;
      return this;
    }

    public Builder setGyroscopeX(double gyroscopeX) {
      this.gyroscopeX = gyroscopeX;
      return this;
    }

    public Builder setGyroscopeY(double gyroscopeY) {
      this.gyroscopeY = gyroscopeY;
      return this;
    }

    public Builder setGyroscopeZ(double gyroscopeZ) {
      this.gyroscopeZ = gyroscopeZ;
      return this;
    }

    public Builder setRoll(double roll) {
      this.roll = roll;
      return this;
    }

    public Builder setPitch(double pitch) {
      this.pitch = pitch;
      return this;
    }

    public Builder setYaw(double yaw) {
      this.yaw = yaw;
      return this;
    }

    public Builder setQuaternionX(double quaternionX) {
      this.quaternionX = quaternionX;
      return this;
    }

    public Builder setQuaternionY(double quaternionY) {
      this.quaternionY = quaternionY;
      return this;
    }

    public Builder setQuaternionZ(double quaternionZ) {
      this.quaternionZ = quaternionZ;
      return this;
    }

    public Builder setQuaternionW(double quaternionW) {
      this.quaternionW = quaternionW;
      return this;
    }

    public Builder setProximity(boolean proximity) {
      this.proximity = proximity;
      return this;
    }

    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setReceivedAtTimestamp(long receivedAtTimestamp) {
      this.receivedAtTimestamp = receivedAtTimestamp;
      return this;
    }

    @Override
    public Motion build() {
      // All thirteen doubles share one type, so the compiler cannot catch a swapped argument. This
      // order must match the private constructor's parameter list exactly.
      return new Motion(
          accelerationX,
          accelerationY,
          accelerationZ,
          gyroscopeX,
          gyroscopeY,
          gyroscopeZ,
          roll,
          pitch,
          yaw,
          quaternionX,
          quaternionY,
          quaternionZ,
          quaternionW,
          proximity,
          timestamp,
          receivedAtTimestamp);
    }
  }

  @Keep
  public static Class<?> getBuilderClass() {
    return Builder.class;
  }

  /**
   * These readings are final. They can only be given values in one of the two constructors.
   */
  public final double accelerationX;
  public final double accelerationY;
  public final double accelerationZ;

  public final double gyroscopeX;
  public final double gyroscopeY;
  public final double gyroscopeZ;

  public final double roll;
  public final double pitch;
  public final double yaw;

  public final double quaternionX;
  public final double quaternionY;
  public final double quaternionZ;
  public final double quaternionW;

  public final boolean proximity;

  public final long receivedAtTimestamp;

  /**
   * Base state comes from super(prototype). Unlike the private constructor, this one does not
   * assign timestamp itself.
   */
  public Motion(Motion prototype) {
    super(prototype);
    this.accelerationX = prototype.accelerationX;
    this.accelerationY = prototype.accelerationY;
    this.accelerationZ = prototype.accelerationZ;
    this.gyroscopeX = prototype.gyroscopeX;
    this.gyroscopeY = prototype.gyroscopeY;
    this.gyroscopeZ = prototype.gyroscopeZ;
    this.roll = prototype.roll;
    this.pitch = prototype.pitch;
    this.yaw = prototype.yaw;
    this.quaternionW = prototype.quaternionW;
    this.quaternionX = prototype.quaternionX;
    this.quaternionY = prototype.quaternionY;
    this.quaternionZ = prototype.quaternionZ;
    this.proximity = prototype.proximity;
    this.receivedAtTimestamp = prototype.receivedAtTimestamp;
  }

  /**
   * Gives the length of the acceleration vector in the X/Y plane, ignoring Z. For example, x = 3
   * and y = 4 gives sqrt(9 + 16) = 5.
   */
  public double accelerationXYMagnitude() {
    return Math.sqrt(Math.pow(this.accelerationX, 2) + Math.pow(this.accelerationY, 2));
  }

  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> value = super.asMapForUpload();
    // Each reading is multiplied by one million and cast to int, which truncates toward zero: 9.81
    // becomes 9810000, and -0.0000005 becomes 0. A cast from double to int clamps values beyond
    // about ±2147.48 at the int limits.
    value.put("accelerationX", (int) (this.accelerationX * 1e6));
    value.put("accelerationY", (int) (this.accelerationY * 1e6));
    value.put("accelerationZ", (int) (this.accelerationZ * 1e6));
    value.put("gyroscopeX", (int) (this.gyroscopeX * 1e6));
    value.put("gyroscopeY", (int) (this.gyroscopeY * 1e6));
    value.put("gyroscopeZ", (int) (this.gyroscopeZ * 1e6));
    value.put("roll", (int) (this.roll * 1e6));
    value.put("pitch", (int) (this.pitch * 1e6));
    value.put("yaw", (int) (this.yaw * 1e6));
    // proximity is sent as a boolean. The timestamps are not added here, so they appear only if
    // the superclass map already holds them.
    value.put("proximity", this.proximity);

    // Removing a key that is not present does nothing. After these calls, no quaternion entry is
    // uploaded, even though the object keeps all four components.
    value.remove("quaternionX");
    value.remove("quaternionY");
    value.remove("quaternionZ");
    value.remove("quaternionW");

    return value;
  }

  @Override
  public boolean equals(Object o) {
    // instanceof is also false for null, so a null argument returns false before any cast.
    if (!(o instanceof Motion)) {
      return false;
    }

    Motion other = (Motion) o;
    // super.equals runs first. The doubles are then compared with ==, under which 0.0 and -0.0
    // count as equal.
    return super.equals(other)
        && this.accelerationX == other.accelerationX
        && this.accelerationY == other.accelerationY
        && this.accelerationZ == other.accelerationZ
        && this.gyroscopeX == other.gyroscopeX
        && this.gyroscopeY == other.gyroscopeY
        && this.gyroscopeZ == other.gyroscopeZ
        && this.roll == other.roll
        && this.pitch == other.pitch
        && this.yaw == other.yaw
        && this.proximity == other.proximity
        && this.quaternionX == other.quaternionX
        && this.quaternionY == other.quaternionY
        && this.quaternionZ == other.quaternionZ
        && this.quaternionW == other.quaternionW
        && this.receivedAtTimestamp == other.receivedAtTimestamp;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // XOR makes the result independent of field order. Two fields with the same boxed hash cancel
    // each other out; for example, accelerationX = accelerationY = 1.0 together contribute
    // nothing.
    result ^= ((Double) this.accelerationX).hashCode();
    result ^= ((Double) this.accelerationY).hashCode();
    result ^= ((Double) this.accelerationZ).hashCode();
    result ^= ((Double) this.gyroscopeX).hashCode();
    result ^= ((Double) this.gyroscopeY).hashCode();
    result ^= ((Double) this.gyroscopeZ).hashCode();
    result ^= ((Double) this.roll).hashCode();
    result ^= ((Double) this.pitch).hashCode();
    result ^= ((Double) this.yaw).hashCode();
    result ^= ((Boolean) this.proximity).hashCode();
    result ^= ((Double) this.quaternionX).hashCode();
    result ^= ((Double) this.quaternionY).hashCode();
    result ^= ((Double) this.quaternionZ).hashCode();
    result ^= ((Double) this.quaternionW).hashCode();
    result ^= ((Long) this.receivedAtTimestamp).hashCode();
    return result;
  }

  @Override
  public int uploadSizeBytes() {
    // Every sample reports 56 bytes, whatever its values.
    return 56;
  }
}
