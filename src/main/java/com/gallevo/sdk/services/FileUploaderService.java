/*
 * Runs a started service that, when the intent carries both a notification and a calledFrom code,
 * moves itself into the foreground with that notification. For code 2 it then asks to stop right
 * away. It refuses binding and logs when destroyed.
 */
package com.gallevo.sdk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallevo.sdk.internal.GallevoLogger;

public class FileUploaderService extends Service {
  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // A sticky service restarted by the system gets a null intent, and then nothing is done.
    if (intent == null) {
      return START_STICKY;
    }

    int calledFrom = intent.getIntExtra("calledFrom", -1);
    int gallevoNotificationId = intent.getIntExtra("gallevoNotificationId", -1);
    Notification gallevoNotification = intent.getParcelableExtra("gallevoNotification");
    if (gallevoNotification != null && calledFrom != -1) {
      GallevoLogger.logDebugTagged("FileUploaderService", "startServiceForeground",
          "Making foreground fileUploader service");
      // Without this flag, every later startForeground with the same id would sound or vibrate
      // again.
      gallevoNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
      startForeground(gallevoNotificationId, gallevoNotification);

      if (calledFrom == 2) {
        GallevoLogger.logDebugTagged("FileUploaderService", "stopFileUploaderService",
            "Stopping fileUploader service");
        // stopSelf(startId) stops the service only if startId is the newest start request, so a
        // later start keeps it running.
        stopSelf(startId);
      }
    }
    return START_STICKY;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onDestroy() {
    GallevoLogger.logDebugTagged("FileUploaderService", "onDestroy",
        "FileUploader service destroyed.");
    super.onDestroy();
  }
}
