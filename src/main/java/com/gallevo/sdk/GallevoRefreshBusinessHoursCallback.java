package com.gallevo.sdk;

/**
 * Callback that receives the refreshed business hours and the result of the refresh.
 */
public interface GallevoRefreshBusinessHoursCallback {
  void onCompletion(GallevoShiftDetail shiftDetail, GallevoBusinessHoursOperationResult result);
}
