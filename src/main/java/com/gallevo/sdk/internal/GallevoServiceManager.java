/*
 * Starts and stops the trip foreground service and the file uploader service. Two static flags
 * record whether the trip service was started and whether it may still run persistently.
 * startTripService builds the intent from the calling command and the stored notification provider
 * class name. stopOrResetTripService first tries a persistent restart with command 5 and stops the
 * service only when that is not possible. tripServiceStarted is set only after a successful start
 * and cleared only in stopTripService.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.FileUploaderService;
import com.gallevo.sdk.services.TripService;

public final class GallevoServiceManager {

   /**
    * Cleared when the notification provider cannot supply a usable waiting-for-drive notification;
    * nothing here sets it back, so canStartTripService stays false for the rest of the process.
    */
   private static boolean tripServiceAllowed = true;

   private static boolean tripServiceStarted;

   public static boolean canStartTripService() {
      // Persistent mode needs both the BuildChecker device check to pass and a provider that has
      // not failed before.
      return BuildChecker.isHuaweiDevice() && tripServiceAllowed;
   }

   public static boolean isTripServiceRunning() {
      return tripServiceStarted;
   }

   /**
    * Must run on the main looper. Returns false without starting anything in these cases: no
    * provider class is stored; command 5 is requested on a device that fails the BuildChecker
    * check or without a valid notification; or the foreground start fails. For example, command 5
    * with a provider whose container has id 0 logs an error, clears tripServiceAllowed and returns
    * false.
    */
   public static synchronized boolean startTripService(Context context, int command) {
      LooperAssertions.assertOnMainLooper();
      GallevoLogger.logDebugTagged("GallevoServiceManager", "startTripService", "Starting trip service with command %d", new Object[]{command});
      Class providerClass = GallevoSharedPreferences.getInstance(context).getNotificationProviderClass();
      Intent intent = (new Intent(context, TripService.class)).putExtra("calledFrom", command);
      if (providerClass == null) {
         return false;
      } else{
         intent.putExtra("notificationProviderClassName", providerClass.getName());
         // command 5 keeps the service running persistently with the waiting-for-drive notification
         if (command == 5) {
            if (!BuildChecker.isHuaweiDevice()) {
               return false;
            }

            Object instance;
            try {
               // The provider needs an accessible no-argument constructor; either caught failure
               // leads to the error log below and a null provider.
               instance = providerClass.newInstance();
            } catch (InstantiationException e) {
               instance = null;
            } catch (IllegalAccessException e) {
               instance = null;
            }

            GallevoNotificationProvider provider;

            if (instance != null) {
               provider = (GallevoNotificationProvider)instance;
            } else {
               GallevoLogger.logError("GallevoServiceManager", "getWaitingForDriveNotificationContainer", "Unable to instantiate GallevoNotificationProvider class");
               provider = null;
            }

            GallevoNotificationContainer container;

            if (provider != null) {
               container = provider.getWaitingForDriveNotificationContainer(context);
            } else {
               container = null;
            }

            // A null container, an id of 0 or a null notification each count as missing, and any
            // of them turns persistent mode off for later calls.
            if (container == null || container.getId() == 0 || container.getNotification() == null) {
               GallevoLogger.logError("GallevoServiceManager", "startTripService", "getWaitingForDriveNotificationContainer not implemented");
               tripServiceAllowed = false;
               return false;
            }

            intent.putExtra("gallevoNotificationId", container.getId());
            intent.putExtra("gallevoNotification", container.getNotification());
         }

         if (!AndroidApi.startForegroundServiceSafely(context, intent)) {
            GallevoLogger.logDebugTagged("GallevoServiceManager", "startTripService", "The trip service start failed.", new Object[0]);
            return false;
         } else {
            tripServiceStarted = true;
            return true;
         }
      }
   }

   /**
    * Synchronized on the class like startTripService, and does nothing unless a start succeeded.
    * When persistent mode is available, this call restarts the service instead of stopping it.
    */
   public static synchronized void stopIfRunning(Context context) {
      if (tripServiceStarted) {
         stopOrResetTripService(context);
      }

   }

   /**
    * When persistent mode is allowed, the service is restarted with command 5 and left running. If
    * SdkManager.getInstance gives null, the method returns without stopping anything. Only a
    * failed restart, or a disallowed persistent mode, falls through to stopping.
    */
   public static void stopOrResetTripService(Context context) {
      if (canStartTripService()) {
         SdkManager sdkManager = SdkManager.getInstance(context);
         if (sdkManager == null) {
            return;
         }

         if (GallevoServiceManager.startTripService(context, 5)) {
            GallevoLogger.logDebugTagged("GallevoServiceManager", "stopOrResetTripService", "Persistent service started successfully with command: 5", new Object[0]);
            return;
         }

         GallevoLogger.logDebugTagged("GallevoServiceManager", "stopOrResetTripService", "Persistent service could not start with command: 5", new Object[0]);
      }

      stopTripService(context);
   }


   /**
    * Stops the service, cancels the wakeup alarm, clears tripServiceStarted and calls
    * TripService.clearForegroundStarted. When no start was recorded, it only logs.
    */
   private static void stopTripService(Context context) {
      if (!tripServiceStarted) {
         GallevoLogger.logDebugTagged("GallevoServiceManager", "stopTripService", "No trip service running. stopTripService() is a no-op.", new Object[0]);
      } else {
         GallevoLogger.logDebugTagged("GallevoServiceManager", "stopTripService", "Stopping the trip service.", new Object[0]);
         context.stopService(new Intent(context, TripService.class));
         WakeupAlarmManager alarmManager = WakeupAlarmManager.getInstance();
         alarmManager.cancelAlarm(context);
         tripServiceStarted = false;
         TripService.clearForegroundStarted();
      }
   }

   /**
    * The start result is ignored and tripServiceStarted is not touched; a null container starts
    * the service without notification extras.
    */
   public static void startFileUploaderService(Context context, int calledFrom, GallevoNotificationContainer container) {
      GallevoLogger.logDebugTagged("GallevoServiceManager", "startFileUploaderService", "Starting FileUploader service for file upload", new Object[0]);
      Intent intent = (new Intent(context, FileUploaderService.class)).putExtra("calledFrom", calledFrom);
      if (container != null) {
         intent.putExtra("gallevoNotificationId", container.getId());
         intent.putExtra("gallevoNotification", container.getNotification());
      }

      AndroidApi.startForegroundServiceSafely(context, intent);
   }
}
