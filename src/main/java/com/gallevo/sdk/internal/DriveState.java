package com.gallevo.sdk.internal;

/** States of the trip state machine; START only holds the machine before its first state.
 * ManualDriveState2 switches on the ordinal, so the order is kept. */
public enum DriveState {
  START,
  MAYBE_IN_DRIVE,
  IN_DRIVE,
  DRIVE_ENDING,
  DRIVE_ENDING_BY_WALKING,
  MANUAL_DRIVE,
  HIGH_POWER_READY_FOR_DRIVE,
  PARTIAL_TRIP,
  END,
  END_ON_PAUSE,
  TEARDOWN
}
