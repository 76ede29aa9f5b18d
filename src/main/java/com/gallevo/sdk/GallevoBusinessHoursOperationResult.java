package com.gallevo.sdk;

/**
 * Result of a business hours refresh. FAILURE: the business hours could not be fetched.
 */
public enum GallevoBusinessHoursOperationResult {
  SUCCESS,
  SDK_NOT_SETUP,
  FAILURE
}
