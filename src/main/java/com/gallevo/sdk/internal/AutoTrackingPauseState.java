package com.gallevo.sdk.internal;

/** Who paused automatic trip tracking. */
public enum AutoTrackingPauseState {
  User,
  BusinessHours
}
