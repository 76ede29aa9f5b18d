package com.gallevo.sdk;

/**
 * Why auto tracking is paused.
 */
public enum GallevoPauseAutoTrackingReason {
  USER,
  BUSINESS_HOURS,
  SDK_NOT_PAUSED
}
