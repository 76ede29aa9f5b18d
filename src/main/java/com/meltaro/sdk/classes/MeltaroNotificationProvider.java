package com.meltaro.sdk.classes;

import android.content.Context;

import androidx.annotation.Keep;

/** Provides the notifications shown by the SDK for the different trip states. */
@Keep
public interface MeltaroNotificationProvider {

  /**
   * Returns the notification to be used while waiting for a drive.
   *
   * @param context {@link Context} to be used for retrieving the notification parameters
   * @return {@link MeltaroNotificationContainer} containing the notification to be displayed and
   *     a notification id
   */
  MeltaroNotificationContainer getWaitingForDriveNotificationContainer(Context context);

  /**
   * Returns the notification to be used while a drive may be in progress.
   *
   * @param context {@link Context} to be used for retrieving the notification parameters
   * @return {@link MeltaroNotificationContainer} containing the notification to be displayed and
   *     a notification id
   */
  MeltaroNotificationContainer getMaybeInDriveNotificationContainer(Context context);

  /**
   * Returns the notification to be used while a drive is in progress.
   *
   * @param context {@link Context} to be used for retrieving the notification parameters
   * @return {@link MeltaroNotificationContainer} containing the notification to be displayed and
   *     a notification id
   */
  MeltaroNotificationContainer getInDriveNotificationContainer(Context context);
}
