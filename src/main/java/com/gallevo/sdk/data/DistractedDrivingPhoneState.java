/*
 * Holds one immutable sample of screen, unlock, call and hands-free state with its sample and
 * receipt times. Values are staged on the mutable Builder, whose setters chain, and copied into
 * the final fields by build; Builder(prototype) starts from an existing sample so one flag can be
 * changed on a copy.
 */
package com.gallevo.sdk.data;

import androidx.annotation.Keep;

import com.gallevo.sdk.internal.DataPoint;

/** The phone's screen, lock and call state, sampled while driving. */
public class DistractedDrivingPhoneState extends DataPoint {
  public final boolean isScreenActive;
  public final boolean isUnlocked;
  public final boolean isCallOngoing;
  public final boolean isHandsFree;
  public final long receivedAtTimestamp;

  /**
   * Only the Builder calls this private constructor, copying its six staged values at build time.
   */
  private DistractedDrivingPhoneState(Builder builder) {
    this.timestamp = builder.timestamp;
    this.receivedAtTimestamp = builder.receivedAtTimestamp;
    this.isScreenActive = builder.isScreenActive;
    this.isUnlocked = builder.isUnlocked;
    this.isCallOngoing = builder.isCallOngoing;
    this.isHandsFree = builder.isHandsFree;
  }

  /**
   * Fields left unset keep Java's defaults, false and 0, in the built sample.
   */
  public static class Builder extends com.gallevo.sdk.internal.Builder<DistractedDrivingPhoneState> {
    public long timestamp;
    public long receivedAtTimestamp;
    public boolean isScreenActive;
    public boolean isUnlocked;
    public boolean isCallOngoing;
    public boolean isHandsFree;

    public Builder() {}

    public Builder(DistractedDrivingPhoneState prototype) {
      this.timestamp = prototype.timestamp;
      this.receivedAtTimestamp = prototype.receivedAtTimestamp;
      this.isScreenActive = prototype.isScreenActive;
      this.isUnlocked = prototype.isUnlocked;
      this.isCallOngoing = prototype.isCallOngoing;
      this.isHandsFree = prototype.isHandsFree;
    }

    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setReceivedAtTimestamp(long receivedAtTimestamp) {
      this.receivedAtTimestamp = receivedAtTimestamp;
      return this;
    }

    /**
     * Setter names differ from field names: setScreenActiveStatus fills isScreenActive, and
     * likewise for unlock, call and hands-free.
     */
    public Builder setScreenActiveStatus(boolean screenActive) {
      this.isScreenActive = screenActive;
      return this;
    }

    public Builder setUnlockStatus(boolean unlocked) {
      this.isUnlocked = unlocked;
      return this;
    }

    public Builder setCallStatus(boolean callOngoing) {
      this.isCallOngoing = callOngoing;
      return this;
    }

    public Builder setHandsFreeStatus(boolean handsFree) {
      this.isHandsFree = handsFree;
      return this;
    }

    @Override
    public DistractedDrivingPhoneState build() {
      return new DistractedDrivingPhoneState(this);
    }
  }

  @Keep
  public static Class<?> getBuilderClass() {
    return Builder.class;
  }

  /**
   * A fixed size that does not depend on any field.
   */
  @Override
  public int uploadSizeBytes() {
    return 20;
  }
}
