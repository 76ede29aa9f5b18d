/*
 * Provides a Motion subtype for samples kept in an accident summary, and it can only be built
 * through its nested Builder. The Builder inherits Motion.Builder's fields and copy constructor
 * and overrides each setter so chained calls keep returning this Builder type. build() then wraps
 * the Motion made by the parent builder into an AccidentMotion through the private copy
 * constructor.
 */
package com.gallevo.sdk.data;

import androidx.annotation.Keep;

/**
 * Motion data point for an accident. Used only for accident summary
 */
public class AccidentMotion extends Motion {

  /**
   * Class used to construct a {@link AccidentMotion} object.
   */
  public static class Builder extends Motion.Builder {
    public Builder() {}

    /**
     * Copies over the fields of the given motion.
     */
    public Builder(Motion motion) {
      // Starts from the values of an existing Motion, so an ordinary motion sample can be
      // converted with new Builder(motion).build().
      super(motion);
    }

    /**
     * Each override writes the same inherited field as the parent setter and only narrows the
     * return type to this Builder. Without them, a chain would be statically typed as the parent
     * builder, and its build() as returning Motion.
     */
    @Override
    public Builder setAccelerationX(double accelerationX) {
      this.accelerationX = accelerationX;
      return this;
    }

    @Override
    public Builder setAccelerationY(double accelerationY) {
      this.accelerationY = accelerationY;
      return this;
    }

    @Override
    public Builder setAccelerationZ(double accelerationZ) {
      this.accelerationZ = accelerationZ;
      return this;
    }

    @Override
    public Builder setGyroscopeX(double gyroscopeX) {
      this.gyroscopeX = gyroscopeX;
      return this;
    }

    @Override
    public Builder setGyroscopeY(double gyroscopeY) {
      this.gyroscopeY = gyroscopeY;
      return this;
    }

    @Override
    public Builder setGyroscopeZ(double gyroscopeZ) {
      this.gyroscopeZ = gyroscopeZ;
      return this;
    }

    @Override
    public Builder setPitch(double pitch) {
      this.pitch = pitch;
      return this;
    }

    @Override
    public Builder setProximity(boolean proximity) {
      this.proximity = proximity;
      return this;
    }

    @Override
    public Builder setQuaternionW(double quaternionW) {
      this.quaternionW = quaternionW;
      return this;
    }

    @Override
    public Builder setQuaternionX(double quaternionX) {
      this.quaternionX = quaternionX;
      return this;
    }

    @Override
    public Builder setQuaternionY(double quaternionY) {
      this.quaternionY = quaternionY;
      return this;
    }

    @Override
    public Builder setQuaternionZ(double quaternionZ) {
      this.quaternionZ = quaternionZ;
      return this;
    }

    @Override
    public Builder setReceivedAtTimestamp(long receivedAtTimestamp) {
      this.receivedAtTimestamp = receivedAtTimestamp;
      return this;
    }

    @Override
    public Builder setRoll(double roll) {
      this.roll = roll;
      return this;
    }

    @Override
    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public Builder setYaw(double yaw) {
      this.yaw = yaw;
      return this;
    }

    @Override
    public AccidentMotion build() {
      // The parent builder's result is copied into a new AccidentMotion, and the intermediate
      // Motion is then dropped.
      return new AccidentMotion(super.build());
    }
  }
  /**
   * Used internally by the SDK to get a builder class which creates the {@link AccidentMotion} objects.
   */
  @Keep
  public static Class<?> getBuilderClass() {
    // @Keep stops Android code shrinking from removing or renaming this method, so it stays
    // reachable by name.
    return Builder.class;
  }

  private AccidentMotion(Motion motion) {
    // Private, so instances come only from Builder.build(). It copies the given motion through
    // Motion's copy constructor.
    super(motion);
  }
}
