package com.gallevo.sdk;

/**
 * Result of a request to resume auto tracking.
 */
public enum GallevoResumeAutoTrackingResult {
  SUCCESS,
  SDK_NOT_SETUP
}
