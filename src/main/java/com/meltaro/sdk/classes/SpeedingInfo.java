/*
 * Wraps a mutable GallevoEvent.SpeedingInfo created for each instance. The public getters read its
 * average speed, maximum speed and speed limit, and the release-suffixed setters write those same
 * fields, so values set through them show on both this wrapper and the returned internal object.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.SpeedingInfoConvertor;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoEvent;

/** Speeding info wrapping {@link GallevoEvent.SpeedingInfo}. */
@Keep
public final class SpeedingInfo {
  public static final SpeedingInfoConvertor Convertor = new SpeedingInfoConvertor();
  /**
   * Public and non-final, so the reference can be replaced; the getters read whatever object it
   * points to at call time.
   */
  public GallevoEvent.SpeedingInfo internalSpeedingInfo = new GallevoEvent.SpeedingInfo();

  public final double getAvgSpeed() {
    return this.internalSpeedingInfo.avgSpeed;
  }

  public final double getMaxSpeed() {
    return this.internalSpeedingInfo.maxSpeed;
  }

  public final double getSpeedLimit() {
    return this.internalSpeedingInfo.speedLimit;
  }

  public final void setAvgSpeed$sdk_release(double value) {
    this.internalSpeedingInfo.avgSpeed = value;
  }

  public final void setMaxSpeed$sdk_release(double value) {
    this.internalSpeedingInfo.maxSpeed = value;
  }

  public final void setSpeedLimit$sdk_release(double value) {
    this.internalSpeedingInfo.speedLimit = value;
  }

  /**
   * Returns the live object held in the field, so later setter calls show up in it.
   */
  public final GallevoEvent.SpeedingInfo returnInternalObject$sdk_release() {
    return this.internalSpeedingInfo;
  }
}
