package com.gallevo.sdk.internal;

/** Why trip tracking was paused. */
public enum PauseReason {
  Auto,
  Manual,
  Teardown
}
