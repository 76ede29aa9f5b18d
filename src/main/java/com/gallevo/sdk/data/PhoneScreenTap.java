/*
 * Records a screen tap with a final angle and inApp flag and an inherited timestamp. The nested
 * Builder gathers these in mutable fields, and build() passes them to the public constructor.
 * Equality and hashing add angle and inApp to the superclass state, and every tap reports a fixed
 * upload size of 13 bytes.
 */
package com.gallevo.sdk.data;

import androidx.annotation.Keep;

import com.gallevo.sdk.internal.DataPoint;

public class PhoneScreenTap extends DataPoint {
  public final int angle;

  public final boolean inApp;

  public PhoneScreenTap(long timestamp, int angle, boolean inApp) {
    this.timestamp = timestamp;
    this.angle = angle;
    this.inApp = inApp;
  }

  public static class Builder extends com.gallevo.sdk.internal.Builder<PhoneScreenTap> {
    public int angle;
    public boolean inApp;
    public long timestamp;

    /**
     * Copies all three values, so an existing tap can be changed through the setters and rebuilt
     * as a new instance.
     */
    public Builder(PhoneScreenTap prototype) {
      this.angle = prototype.angle;
      this.inApp = prototype.inApp;
      this.timestamp = prototype.timestamp;
    }

    public Builder() {}

    public Builder setAngle(int angle) {
      this.angle = angle;
      return this;
    }

    public Builder setInApp(boolean inApp) {
      this.inApp = inApp;
      return this;
    }

    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public PhoneScreenTap build() {
      // The argument order here is timestamp, angle, inApp, which is not the order in which the
      // fields are declared.
      return new PhoneScreenTap(timestamp, angle, inApp);
    }
  }

  @Keep
  public static Class<?> getBuilderClass() {
    return Builder.class;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so a subclass instance never compares equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    PhoneScreenTap that = (PhoneScreenTap) o;

    if (angle != that.angle) {
      return false;
    }
    // Only angle and inApp are compared here, after the class check and super.equals.
    return inApp == that.inApp;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + angle;
    // inApp contributes 1 or 0, following the same 31-multiplier pattern used for angle.
    result = 31 * result + (inApp ? 1 : 0);
    return result;
  }

  @Override
  public int uploadSizeBytes() {
    return 13;
  }
}
