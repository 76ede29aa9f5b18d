/*
 * Runs the SDK's sticky trip service and moves it into the foreground. Codes 1, 2 and 4 use a
 * notification from an app-supplied GallevoNotificationProvider named in the intent; code 5 uses a
 * notification carried in the intent. Once past the null-intent and manifest checks, it then wakes
 * threads waiting on SdkManager.setupLock. A static flag records that startForeground was tried;
 * onDestroy clears it.
 */
package com.gallevo.sdk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.internal.AndroidApi;
import com.gallevo.sdk.internal.ManifestFlags;
import com.gallevo.sdk.internal.SdkLogger;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

/**
 * Service that moves the SDK into the foreground with a notification from the app's
 * {@link GallevoNotificationProvider}.
 */
public class TripService extends Service {

  /**
   * Static, so it is shared by all instances; it is set just before startForeground is tried and
   * cleared only by clearForegroundStarted, which onDestroy calls.
   */
  private static boolean foregroundStarted = false;

  /**
   * Type of notifications from the {@link com.gallevo.sdk.GallevoNotificationProvider} to
   * render during various stages of a trip
   */
  public enum DriveNotificationType {
    MAYBE_IN_DRIVE,
    IN_DRIVE,
    IDLE,
  }

  /**
   * Moves the service into the foreground with the notification that the provider returns for
   * the given type.
   *
   * @param notificationType the reason the service is moved into the foreground
   */
  private void showDriveNotification(DriveNotificationType notificationType,
      String notificationProviderClassName) {

    // When the manifest disables foreground use, no notification is requested and nothing is
    // thrown.
    if (ManifestFlags.isForegroundDisabled(this)) {
      GallevoLogger.logDebugTagged("TripService", "startDefaultServiceForeground",
          "ignoring startForeground call.");
      return;
    }

    GallevoNotificationContainer notificationContainer = null;

    String notificationErrorLog = null;

    if (notificationType != null) {
      notificationContainer =
          getNotificationContainer(notificationProviderClassName, notificationType);
    }

    // A container with a notification always wins; the error branch below applies only when there
    // is none.
    if (notificationContainer != null && notificationContainer.getNotification() != null) {
      startForegroundWithNotification(notificationContainer.getId(),
          notificationContainer.getNotification());
      return;
    }

    // Before Oreo a missing MAYBE_IN_DRIVE notification is allowed; every other case needs one.
    if (AndroidApi.isAtLeastOreo() || notificationType != DriveNotificationType.MAYBE_IN_DRIVE) {
      // Worked case: before Oreo, MAYBE_IN_DRIVE never gets a container, so the method returns
      // quietly without foreground; IDLE always reaches default and throws.
      switch (notificationType) {
        case MAYBE_IN_DRIVE:
          notificationErrorLog = "getMaybeInDriveNotificationContainer returned null. Can't " +
              "create foreground notification.";
          break;
        case IN_DRIVE:
          notificationErrorLog = "getInDriveNotificationContainer returned null. Can't create " +
              "foreground notification.";
          break;
        default:
          throw new IllegalStateException("Unknown notification type requested " + notificationType);
      }
      throw new IllegalStateException(notificationErrorLog);
    }
  }

  private void startForegroundWithNotification(int id, Notification notification) {
    foregroundStarted = true;
    GallevoLogger.logDebugTagged("TripService","startServiceForeground",
        "Making foreground service");
    // Keeps later updates of the same notification id from alerting again.
    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
    try {
      startForeground(id, notification);
    } catch (Exception e) {
      GallevoLogger.logDebugTagged("TripService","startServiceForeground",
          "FGS: EXCEPTION!!! In startForeground call " + e.getMessage());
      // Flushes logs so the failure message is written before the exception goes on to the caller.
      SdkLogger.flushAll();
      throw e;
    }
  }

  public static boolean isForegroundStarted() {
    return foregroundStarted;
  }

  public static void clearForegroundStarted() {
    foregroundStarted = false;
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    GallevoLogger.logDebugTagged("TripService","onStartCommand", "Started Trip Service");

    // A sticky restart delivers a null intent; the service then stays up without foreground or
    // waking waiters.
    if (intent == null) {
      return START_STICKY;
    }

    if (ManifestFlags.isForegroundDisabled(this)) {
      GallevoLogger.logDebugTagged("TripService","onStartCommand",
          "Start Trip Service called even though it's disabled in manifest");
      return START_STICKY;
    }

    int calledFrom = intent.getIntExtra("calledFrom", -1);
    String notificationProviderClassName =
        intent.getStringExtra("notificationProviderClassName");
    // Codes 1 and 2 show the in-drive notification, 4 the maybe-in-drive one, 5 the notification
    // from the intent; any other code changes nothing but still wakes waiters.
    switch (calledFrom) {
      case 1:
      case 2: {
        showDriveNotification(DriveNotificationType.IN_DRIVE, notificationProviderClassName);
      }
      break;
      case 4: {
        showDriveNotification(DriveNotificationType.MAYBE_IN_DRIVE,
            notificationProviderClassName);
      }
      break;
      case 5: {
        int gallevoNotificationId = intent.getIntExtra("gallevoNotificationId", -1);
        Notification gallevoNotification = intent.getParcelableExtra("gallevoNotification");

        if (!ManifestFlags.isForegroundDisabled(this)) {
          startForegroundWithNotification(gallevoNotificationId, gallevoNotification);
        } else {
          GallevoLogger.logDebugTagged("TripService", "startDefaultServiceForeground",
              "ignoring startForeground call.");
        }
      }
      break;
    }

    synchronized (SdkManager.setupLock) {
      // Wake the threads waiting for this service to start.
      SdkManager.setupLock.notifyAll();
    }
    return START_STICKY;
  }

  private GallevoNotificationContainer getNotificationContainer(
      String notificationProviderClassName, DriveNotificationType notificationType) {
    GallevoNotificationContainer notificationContainer = null;

    GallevoNotificationProvider notificationProvider = null;
    // With no class name the provider stays null; load or instantiation failures are swallowed the
    // same way and reported once below.
    if (notificationProviderClassName != null) {
      try {
        Class<?> notificationProviderClass =
            getClass().getClassLoader().loadClass(notificationProviderClassName);
        try {
          notificationProvider = (GallevoNotificationProvider) notificationProviderClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
      } catch (ClassNotFoundException ignored) {
      }
    }

    if (notificationProvider == null) {
      GallevoLogger.logError("TripService", "getNotificationContainer",
          "Unable to instantiate GallevoNotificationProvider class");
      return notificationContainer;
    }

    String notificationContainerMethodName = null;
    switch (notificationType) {
      case MAYBE_IN_DRIVE: {
        // Before Oreo no maybe-in-drive container is requested, so null is returned without the
        // error log.
        if (AndroidApi.isAtLeastOreo()) {
          notificationContainer = notificationProvider.getMaybeInDriveNotificationContainer(this);
          notificationContainerMethodName = "getMaybeInDriveNotificationContainer";
        }
      }
      break;
      case IN_DRIVE: {
        notificationContainer = notificationProvider.getInDriveNotificationContainer(this);
        notificationContainerMethodName = "getInDriveNotificationContainer";
      }
      break;
      // IDLE requests nothing and returns null, which makes showDriveNotification throw.
      case IDLE:
        break;
      default: {
        GallevoLogger.logDebugTagged("TripService", "getNotificationContainer",
            "Unsupported notification type: %s", notificationType.name());
      }
    }
    // The error is logged only when a provider method was actually called and returned null.
    if (notificationContainerMethodName != null && notificationContainer == null) {
      GallevoLogger.logError("TripService", "getNotificationContainer",
          "Sdk cannot move into foreground. GallevoNotificationProvider.%s call returns null.",
          notificationContainerMethodName);
    }
    return notificationContainer;
  }

  @Override
  public final void onDestroy() {
    // Clears the shared flag so isForegroundStarted is false once this service is gone.
    clearForegroundStarted();
    GallevoLogger.logDebugTagged("TripService","onDestroy", "Trip Service destroyed.");
    super.onDestroy();
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }
}
