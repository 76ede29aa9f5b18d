/*
 * Replays a mock drive for the testing library. startMockDrive records the drive, a time scale and
 * a start time; getActiveDriveInfo then maps the scaled elapsed time to a waypoint and to a share
 * of the distance. The stored preferences supply the session id, notification provider and
 * configuration that refresh forwards to the mock singleton. The constructor runs resetState, so
 * getActiveDriveInfo returns null until a drive is started.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.ActiveDriveInfo;
import com.gallevo.sdk.DriveInfo;
import com.gallevo.sdk.LocationPointWithTimestamp;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoDriverAttributes;
import com.gallevo.sdk.GallevoErrorCode;
import com.gallevo.sdk.GallevoMockAccidentConfiguration;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.GeofenceManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SdkManager that replays a mock DriveInfo. Most operations return UNSUPPORTED_OPERATION, null or
 * nothing. Calls into GallevoMock go through reflection, and every failure there is swallowed.
 */
public final class TestingDriveService extends SdkManager {

   /**
    * Preferences instance taken once from the constructor's context; teardown locks on it while
    * clearing.
    */
   private GallevoSharedPreferences database;
   private Context context;

   private DriveInfo currentDrive;
   private double timeScale;
   /**
    * Waypoint timestamps copied in list order. Arrays.binarySearch in getActiveDriveInfo gives
    * meaningful indices only when they are ascending.
    */
   private ArrayList<Long> waypointTimes;
   /**
    * Set by TimeSource.now() in startMockDrive, or -1 after resetState.
    */
   private long startTime;

   @Override
   public final GallevoOperationResult saveEventFeedback(EventFeedback feedback) {
      GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION, "Operation not supported by GallevoSDK-testing library");
      return result;
   }

   @Override
   public final ActiveDriveHolder getDriveInfoProvider() {
      return null;
   }

   @Override
   public final ActivityManager2 getHmsActivityMonitor() {
      return null;
   }

   @Override
   public final DebugDataManager getPeriodRecorder() {
      return null;
   }

   @Override
   public final GallevoScheduler getExecutor() {
      return null;
   }

   @Override
   public final TripManager getFeedbackManager() {
      return null;
   }

   @Override
   public final DataStore getTripDatabase() {
      return null;
   }

   @Override
   public final SensorComponent getLocationFallback() {
      return null;
   }

   /**
    * Builds a new SettingsManager on every call, with null as the second argument.
    */
   @Override
   public final SettingsManager getSettingsManager() {
      return new SettingsManager(this.database, null);
   }

   @Override
   public final SettingsWatcher getTripDetector() {
      return null;
   }

   @Override
   public final GeofenceManager getGeofenceManager() {
      return null;
   }

   @Override
   public final GallevoSharedPreferences getSdkDatabase() {
      return this.database;
   }

   @Override
   public final Context getContext() {
      return this.context;
   }

   /**
    * Replaces any earlier replay. The drive and its waypoints list must be non-null. A timeScale
    * of 0 or below turns off position tracking in getActiveDriveInfo.
    */
   public final void startMockDrive(DriveInfo drive, double timeScale) {
      this.currentDrive = drive;
      this.timeScale = timeScale;
      this.startTime = TimeSource.now();
      this.waypointTimes = new ArrayList<>();
      for (LocationPointWithTimestamp waypoint : drive.waypoints) {
         this.waypointTimes.add(waypoint.timestampMillis);
      }
   }

   @Override
   public final ActiveDriveInfo getActiveDriveInfo() {
      // Returns null before startMockDrive and after resetState.
      if (this.currentDrive == null) {
         return null;
      } else {
         ActiveDriveInfo info = new ActiveDriveInfo();
         DriveInfo drive = this.currentDrive;
         info.trackingId = drive.trackingId;
         info.driveId = drive.driveId;
         info.startTimeMillis = drive.startTimeMillis;
         info.currentSpeed = drive.averageSpeed;
         info.sessionId = drive.sessionId;
         info.currentLocation = null;
         info.distanceMeters = 0.0D;
         // Real elapsed time is divided by timeScale and added to the drive start, so a scale of 2
         // replays at half speed. Example: waypoints at 1000, 2000 and 3000 with start 1000, scale
         // 2 and 3000 ms elapsed. Target 2500 misses and returns -3, giving index 2: the waypoint
         // at 3000 and 2/3 of the distance.
         if (this.timeScale > 0.0D && this.waypointTimes.size() > 0) {
            double elapsed = (double)(TimeSource.now() - this.startTime) / this.timeScale;
            int index = Arrays.binarySearch(this.waypointTimes.toArray(), this.currentDrive.startTimeMillis + (long)elapsed);
            // a miss returns -(insertion point) - 1
            if (index < 0) {
               index = index * -1 - 1;
            }

            // A target after the last waypoint returns an insertion point equal to the size, which
            // is clamped to the last waypoint. The reported distance therefore tops out at (size -
            // 1) / size of the total, for example 2/3 with three waypoints.
            if (index == this.waypointTimes.size()) {
               index -= 1;
            }

            info.currentLocation = this.currentDrive.waypoints.get(index).location;
            double fraction = 1.0D * (double)index / (double)this.waypointTimes.size();
            info.distanceMeters = fraction * this.currentDrive.distanceMeters;
         }

         return info;
      }
   }

   @Override
   public final void pause() {
   }

   @Override
   public final void resume() {
   }

   @Override
   public final void reset() {
   }

   @Override
   public final GallevoOperationResult saveTripFeedback(TripFeedback feedback) {
      GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION, "Operation not supported by GallevoSDK-testing library");
      return result;
   }

   /**
    * Fills the given DriveInfo from the current mock drive, with a null trackingId and the session
    * id from preferences. Must follow startMockDrive, and drivePrototype.score must be non-null.
    * events, waypoints and the other object fields are assigned by reference, so both objects
    * share them.
    */
   public final void copyDriveInfo(DriveInfo drivePrototype) {
      drivePrototype.trackingId = null;
      drivePrototype.sessionId = this.database.getSessionId();

      DriveInfo drive = this.currentDrive;
      drivePrototype.averageSpeed = drive.averageSpeed;
      drivePrototype.distanceMeters = drive.distanceMeters;
      drivePrototype.driveId = drive.driveId;
      drivePrototype.driveType = drive.driveType;
      drivePrototype.endTimeMillis = drive.endTimeMillis;
      drivePrototype.maxSpeed = drive.maxSpeed;
      drivePrototype.phonePosition = drive.phonePosition;
      drivePrototype.score.gallevoScore = drive.score.gallevoScore;
      drivePrototype.events = drive.events;
      drivePrototype.startTimeMillis = drive.startTimeMillis;
      drivePrototype.userMode = drive.userMode;
      drivePrototype.waypoints = drive.waypoints;
      drivePrototype.eventRatings = drive.eventRatings;
      drivePrototype.vehicleTaggingDetails = drive.vehicleTaggingDetails;
      drivePrototype.vehicleType = drive.vehicleType;
   }

   @Override
   public final boolean awaitTaskCompletion(Context context, int command) {
      return true;
   }

   @Override
   public final boolean isRunning() {
      return false;
   }

   @Override
   public final boolean isInForeground() {
      return false;
   }

   @Override
   public final void start() {
   }

   @Override
   public final void stop() {
   }

   @Override
   public final GallevoOperationResult stopDrive() {
      GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION, "Operation not supported by GallevoSDK-testing library");
      return result;
   }

   @Override
   public final void flush() {
   }

   /**
    * Pushes the app intent service, the notification provider class name, the detection mode and
    * the configuration to the mock singleton, in that order. Any exception, including a null
    * provider class from preferences, ends the sequence, and the remaining steps are skipped.
    */
   @Override
   public final void refresh() {
      GallevoSharedPreferences preferences = this.database;
      try {
         Class<?> mockClass = Class.forName("com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
         Method getInstance = mockClass.getMethod("getInstance");
         mockClass.getMethod("setAppBroadcastReceiver", Class.class).invoke(getInstance.invoke(null), preferences.getAppIntentService());
         mockClass.getMethod("setAppNotificationProvider", String.class).invoke(getInstance.invoke(null), preferences.getNotificationProviderClass().getName());
         // This class's setDriveDetectionMode never reads the context, so null is passed.
         this.setDriveDetectionMode(null, preferences.getGallevoConfiguration().getGallevoDriveDetectionMode());
         this.setConfiguration(preferences.getGallevoConfiguration());
      } catch (Exception e) {
      }
   }

   @Override
   public final void restartDetection() {
   }

   /**
    * Clears the replay so getActiveDriveInfo returns null; also run by the constructor.
    */
   public final void resetState() {
      this.currentDrive = null;
      this.waypointTimes = null;
      this.timeScale = 0.0D;
      this.startTime = -1L;
   }

   @Override
   public final void saveDriverIfChanged(String appKey, GallevoConfiguration configuration, String appName, DeviceInfo osInfo, String libraryVersion) {
   }

   /**
    * Looks up the mock class and its singleton again on each call, and passes the configuration
    * through unchanged.
    */
   public final void setConfiguration(GallevoConfiguration configuration) {
      try {
         Class<?> mockClass = Class.forName("com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
         Method getInstance = mockClass.getMethod("getInstance");
         mockClass.getMethod("setGallevoConfiguration", GallevoConfiguration.class).invoke(getInstance.invoke(null), configuration);
      } catch (Exception e) {
      }

   }

   /**
    * Forwards the given string to the mock singleton's setSessionId.
    */
   @Override
   public final void setTrackingIdNoOp(String sessionId) {
      try {
         Class<?> mockClass = Class.forName("com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
         Method getInstance = mockClass.getMethod("getInstance");
         mockClass.getMethod("setSessionId", String.class).invoke(getInstance.invoke(null), sessionId);
      } catch (Exception e) {
      }

   }

   /**
    * Returns success whether or not the reflective call worked, and never reads context.
    */
   @Override
   public final GallevoOperationResult setDriveDetectionMode(Context context, GallevoDriveDetectionMode driveDetectionMode) {
      try {
         Class<?> mockClass = Class.forName("com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
         Method getInstance = mockClass.getMethod("getInstance");
         mockClass.getMethod("setDriveDetectionMode", GallevoDriveDetectionMode.class).invoke(getInstance.invoke(null), driveDetectionMode);
      } catch (Exception e) {
      }

      GallevoOperationResult result = GallevoOperationResult.createSuccess();
      return result;
   }

   /**
    * Private; instances come from create.
    */
   private TestingDriveService(Context context) {
      this.context = context;
      GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
      this.database = preferences;
      this.resetState();
   }

   /**
    * Clears stored preferences while holding the preferences object's lock, then sets the static
    * SdkManager.instance to null. The context argument is not read.
    */
   @Override
   public final GallevoOperationResult teardown(Context context) {
      GallevoSharedPreferences database = this.database;
      synchronized(database) {
         database.clearPreferences(false);
      }

      SdkManager.instance = null;
      GallevoOperationResult result = GallevoOperationResult.createSuccess();
      return result;
   }

   @Override
   public final GallevoOperationResult stopManualDrive2(Context context) {
      GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION, "Operation not supported by GallevoSDK-testing library");
      return result;
   }

   @Override
   public final GallevoOperationResult startDrive(Context context, String name) {
      GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION, "Operation not supported by GallevoSDK-testing library");
      return result;
   }

   @Override
   public final GallevoOperationResult triggerMockAccident(Context context, GallevoMockAccidentConfiguration configuration) {
      GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION, "Operation not supported by GallevoSDK-testing library");
      return result;
   }

   @Override
   public final ActivityManager2 getAnalytics() {
      return null;
   }

   @Override
   public final void setDriverAttributes(GallevoDriverAttributes driverAttributes) {
   }

   @Override
   public final Long getTrackingId() {
      return null;
   }

   @Override
   public final void setDriveInfoProvider(ActiveDriveHolder callback) {
   }

   @Override
   public final void startDriveInternal(DriveState driveState, String tag, RecognizedActivityPair identification) {
   }

   /**
    * Returns true without storing the region.
    */
   @Override
   public final boolean persistRegion(Context context, GallevoRegion region, boolean enabled) {
      return true;
   }

   @Override
   public final List<String> listDriverIds(String type) {
      return null;
   }

   @Override
   public final void updateAssociatedVehicles(List<GallevoVehicleInfo> vehicles) {
   }

   /**
    * Each call builds a new instance whose replay state starts cleared.
    */
   public static SdkManager create(Context context) {
      return new TestingDriveService(context);
   }

}
