package com.gallevo.sdk;

/**
 * Type of a drive: a real drive, a trip that was not driving, or an invalid trip.
 */
public enum GallevoDriveType {
  DRIVE,
  NON_DRIVING,
  INVALID
}
