package com.gallevo.sdk.dataprovider;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoOperationCallback;

/**
 * Location service for HMS phones.
 *
 * The SDK uses this to interact with the Huawei LocationServices API.
 */
@Keep
public interface HmsLocationService {

  /**
   * expectedIntervalMs is in milliseconds. The outcome is reported through operationCallback,
   * since the method returns nothing.
   */
  void startLocationUpdates(
      Context context,
      long expectedIntervalMs,
      Looper backgroundLooper,
      LocationHandler locationHandler,
      GallevoOperationCallback operationCallback);

  void stopLocationUpdates(
      Context context,
      GallevoOperationCallback operationCallback);

  void teardownLocationUpdates(
      Context context,
      GallevoOperationCallback operationCallback);

}
