package com.gallevo.sdk.internal;

/** Why a trip ended. TripUtil.parseTripEndReason reads them back from the stored text. */
public enum TripEndInfo {
  ManualStop,
  DriveTimeout,
  WalkingDetector,
  AutoOff,
  InvalidTrip,
  ManualStart,
  LowDisplacement,
  WalkingActivity,
  PartialTrip,
  Teardown,
  FalseDetection,
  MaxTripTime,
  EndedOnPause,
  BusinessHours
}
