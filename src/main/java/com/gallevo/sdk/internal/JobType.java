package com.gallevo.sdk.internal;

/** Why an SDK health point was taken. */
public enum JobType {
  PeriodicJob,
  SdkSetup,
  Teardown,
  PermissionUpdate,
  ActivityRecognition,
  GeofenceBreach
}
