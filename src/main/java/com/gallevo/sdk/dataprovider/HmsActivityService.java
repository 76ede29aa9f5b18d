/*
 * Declares the operations to start, stop and tear down activity updates and activity-transition
 * updates. Each operation takes a Context and reports its outcome to a GallevoOperationCallback,
 * and the two getters expose the PendingIntents that are used.
 */
package com.gallevo.sdk.dataprovider;

import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallevo.sdk.GallevoOperationCallback;

/**
 * Activity service for HMS phones.
 *
 * The SDK uses this to interact with the Huawei ActivityRecognition API.
 */
@Keep
public interface HmsActivityService {
  void startActivityUpdates(
      Context context,
      int detectionIntervalMs,
      GallevoOperationCallback operationCallback);

  void startActivityTransitionUpdates(
      Context context,
      GallevoOperationCallback operationCallback);

  void stopActivityUpdates(Context context,
      GallevoOperationCallback operationCallback);

  void stopActivityTransitionUpdates(Context context,
      GallevoOperationCallback operationCallback);

  void teardownActivityUpdates(Context context,
      GallevoOperationCallback operationCallback);

  /**
   * Declared nullable, unlike the transition getter below, which is declared never to return null.
   */
  @Nullable
  PendingIntent getPendingIntentIfExists(final Context context);

  @NonNull
  PendingIntent getActivityTransitionPendingIntent(final Context context);
}
