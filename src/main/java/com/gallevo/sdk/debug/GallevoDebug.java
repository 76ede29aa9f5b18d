package com.gallevo.sdk.debug;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.internal.SdkManager;

/**
 * This class facilitates some debugging tools.
 */
public class GallevoDebug {

  /**
   * Uploads all the SDK data stored on the device.
   *
   * @param context The application context
   * @param configuration The GallevoConfiguration object
   * @param notificationContainer An optional GallevoNotificationContainer
   * @param operationCallback An optional callback invoked with the result of the operation
   */
  @RequiresPermission(value = "android.permission.INTERNET")
  public static synchronized void uploadAllGallevoData(
      @NonNull Context context,
      @NonNull GallevoConfiguration configuration,
      @Nullable GallevoNotificationContainer notificationContainer,
      @Nullable GallevoOperationCallback operationCallback) {
    // Runs under the GallevoDebug class lock, so concurrent callers enter
    // SdkManager.uploadGallevoData one at a time. The INTERNET permission is required, and
    // notificationContainer and operationCallback may be null.
    SdkManager.uploadGallevoData(context, configuration, notificationContainer, operationCallback);
  }

}
