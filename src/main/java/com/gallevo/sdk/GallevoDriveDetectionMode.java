package com.gallevo.sdk;

/**
 * How the SDK detects drives: automatically, only when started by hand, or automatically only in insurance period 1.
 */
public enum GallevoDriveDetectionMode {
  AUTO_ON,
  AUTO_OFF,
  INSURANCE
}
