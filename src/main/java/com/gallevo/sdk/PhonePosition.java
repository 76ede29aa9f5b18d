package com.gallevo.sdk;

/**
 * Position of the phone during a drive.
 */
public enum PhonePosition {
  MOUNT,
  UNKNOWN
}
