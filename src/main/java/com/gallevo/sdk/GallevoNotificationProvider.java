package com.gallevo.sdk;

import android.content.Context;

/**
 * Provides the notifications the SDK shows while it runs in the foreground. The SDK creates the
 * implementing class by name, so it needs a public no-argument constructor.
 */
public interface GallevoNotificationProvider {
  /** The notification shown while waiting for a drive. */
  GallevoNotificationContainer getWaitingForDriveNotificationContainer(Context context);

  /** The notification shown while a drive may be in progress. */
  GallevoNotificationContainer getMaybeInDriveNotificationContainer(Context context);

  /** The notification shown while a drive is in progress. */
  GallevoNotificationContainer getInDriveNotificationContainer(Context context);
}
