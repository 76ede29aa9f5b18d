package com.gallevo.sdk;

/**
 * Result of a business hours refresh. Further failure values belong with the code that fetches
 * the business hours.
 */
public enum GallevoBusinessHoursOperationResult {
  SUCCESS,
  SDK_NOT_SETUP
}
