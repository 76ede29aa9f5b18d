/*
 * Implements the SDK's runtime manager. It builds and caches the components that detect, record
 * and upload drives, and exposes them through the SdkManager getters. The constructor opens the
 * preferences and the per-driver DataStore, then builds the scheduler and settings objects. Most
 * other components are created lazily on first get, and teardown nulls them again so a later get
 * rebuilds them. Auto detection flows from pause or setDriveDetectionMode into startAutoDetection,
 * which reads the enabled activity types from the stored SdkConfig, while manual drives go through
 * startDrive and stopManualDrive2 on the single TripManager held in manualDriveSession.
 */
package com.gallevo.sdk.internal;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.gallevo.sdk.ActiveDriveInfo;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoDriverAttributes;
import com.gallevo.sdk.GallevoErrorCode;
import com.gallevo.sdk.GallevoMockAccidentConfiguration;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.PauseTrackingInfo;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.manager.CollisionEventHandler;
import com.gallevo.sdk.manager.CollisionUploader;
import com.gallevo.sdk.manager.GeofenceManager;
import com.gallevo.sdk.manager.GeofenceTransitionType;
import com.gallevo.sdk.receiver.GeofenceReceiver;
import com.gallevo.sdk.receiver.SetupReceiver;
import com.gallevo.sdk.services.GallevoService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GallevoSdkImpl extends SdkManager {
    /**
     * Always the application context, taken in the constructor, so this instance does not keep a
     * shorter-lived Context alive.
     */
    private Context context;
    /**
     * Per-driver DataStore opened in the constructor with the stored driver id. Insurance events,
     * feedback, driver records and pause records are saved into it, and teardown commits, closes
     * and nulls it.
     */
    private DataStore tripDatabase;
    /**
     * Preference store read for the detection mode, SdkConfig, tracking id and driver attributes.
     * Teardown also uses this same object as a monitor while clearing it.
     */
    private com.gallevo.sdk.database.GallevoSharedPreferences database;
    private DebugDataManager periodRecorder;
    private SettingsWatcher tripDetector;
    private SettingsManager deviceInfoProvider;
    private GallevoScheduler executor;
    /**
     * The one TripManager for both manual and automatic drives. Only startDriveInternal creates
     * it, and only while it is null; flush and teardown dispose it and set it back to null.
     */
    private TripManager manualDriveSession;
    /**
     * Built lazily by its getter, and teardown sets it back to null so that a later call creates a
     * fresh one. activityMonitor, hmsActivityMonitor and geofenceManager follow the same pattern.
     */
    private SensorComponent locationFallback;
    private ActivityManager2 activityMonitor;
    private ActivityManager2 hmsActivityMonitor;
    private GeofenceManager geofenceManager;
    /**
     * Final, so it is created once in the constructor and is only stopped, never replaced, by
     * teardown.
     */
    private final ModuleBroadcastReceiver moduleBroadcastReceiver;

    /**
     * Filled lazily by refresh from ConstraintType.getInstance.
     */
    private com.gallevo.sdk.services.ConstraintType jobScheduler;
    /**
     * Set only through setDriveInfoProvider. While it is null, getActiveDriveInfo returns null and
     * triggerMockAccident reports that no trip is in progress.
     */
    private ActiveDriveHolder driveInfoProvider = null;

    /**
     * Creates the fallback location component through ServiceFactory on first use and returns the
     * cached one afterwards. reset, setDriveDetectionMode and teardown all reach it through this
     * getter.
     */
    @Override
    public final SensorComponent getLocationFallback() {
        if (locationFallback == null) {
            locationFallback = ServiceFactory.createLocationProvider(context);
        }
        return locationFallback;
    }

    /**
     * Creates the scheduler lazily. Teardown shuts it down and nulls it, so the next call after
     * teardown builds a new one.
     */
    @Override
    public final GallevoScheduler getExecutor() {
        if (executor == null) {
            executor = new GallevoScheduler();
        }
        return executor;
    }

    /**
     * Returns the current TripManager, or null while no drive session exists. resume uses this
     * null check to tell geofence monitoring whether a session is running.
     */
    @Override
    public final TripManager getFeedbackManager() {
        return manualDriveSession;
    }

    @Override
    public final SettingsManager getSettingsManager() {
        return deviceInfoProvider;
    }

    /**
     * Restarts location tracking for the GPS-only detection path, and does nothing unless
     * shouldRunActivityFallback holds. With no session it goes through restartDetection to create
     * one. Otherwise it stops and then starts location updates on the existing session.
     */
    @Override
    public final void stop() {
        if (shouldRunActivityFallback()) {
            if (manualDriveSession == null) {
                restartDetection();
            } else {
                manualDriveSession.stopLocationUpdates();
                manualDriveSession.startLocationUpdates();
            }
        }
    }

    /**
     * Reports whether Bluetooth-started drives apply, and every condition must hold. The mode must
     * be AUTO_ON, and a stored SdkConfig must have a tripDetection section whose
     * bluetoothTripStartEnabled is TRUE. The app configuration must also enable Bluetooth drive
     * start. A null at any level, or an unset Boolean, gives false.
     */
    @Override
    public final boolean isRunning() {
        if (database.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
            SdkConfig sdkConfig = database.getSdkConfig();
            if (sdkConfig != null) {
                TripDetectionSdkConfig detectionSettings = sdkConfig.tripDetection;
                if (detectionSettings != null) {
                    Boolean bluetoothTripStartEnabled = detectionSettings.bluetoothTripStartEnabled;
                    if (bluetoothTripStartEnabled != null && bluetoothTripStartEnabled
                            && database.getGallevoConfiguration().getEnabledBluetoothDriveStart()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decides whether geofence monitoring should run; resume starts or stops monitoring by this
     * result. It can only be true in AUTO_ON mode.
     */
    @Override
    public final boolean isInForeground() {
        if (database.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
            SdkConfig sdkConfig = database.getSdkConfig();
            boolean targetSdkCompatible = AndroidApi.isTargetSdkCompatible(context);
            if (sdkConfig != null) {
                List<ActivityType> enabledTypes = CleanupConfigParser.getEnabledTypes(sdkConfig);
                // && binds tighter than ||, so Geofence alone is enough, while DeviceBasedGeofence
                // also needs GeofenceFlags enabled or a target SDK that is not compatible.
                // Example: enabled types [DeviceBasedGeofence], with the flag off and a compatible
                // target, fail this test.
                if (enabledTypes.contains(ActivityType.Geofence)
                        || enabledTypes.contains(ActivityType.DeviceBasedGeofence)
                        && (GeofenceFlags.isEnabled() || !targetSdkCompatible)) {
                    return true;
                }
            }
            // Independent of the config. On Android S or later, when the screen-tap detector is
            // unsupported and battery optimisation is on, geofencing is chosen anyway.
            if (!PhoneScreenTapDetector.isSupportedOnDevice(context)
                    && PowerSaveUtils.isBatteryOptimizationEnabled(context)
                    && AndroidApi.isAtLeastS()) {
                GallevoLogger.logDebugTagged("ProdGallevoImpl", "isGeofenceTripDetectionModeEnabled",
                        "Overlay permission is denied and battery is optimised, starting geofence monitoring irrespective of sdk config",
                        new Object[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores SDK installation info through the period recorder with the current time. It passes a
     * preferences instance fetched fresh for the context rather than the cached field.
     */
    @Override
    public final void start() {
        com.gallevo.sdk.database.GallevoSharedPreferences sharedPreferences = com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context);
        getPeriodRecorder().saveSdkInstallationInfo(sharedPreferences, TimeSource.now());
    }

    /**
     * Brings detection up in a fixed order: auto detection first, then the pre-Oreo service start
     * and wait, then the wakeup alarm, a full settings check and SdkInitializer.
     */
    @Override
    public final void pause() {
        startAutoDetection();
        if (!AndroidApi.isAtLeastOreo()) {
            // Before Oreo the service is started and the caller then blocks on stateLock with no
            // timeout until it is notified. An interrupt is swallowed and execution continues.
            synchronized (stateLock) {
                if (!AndroidApi.isAtLeastOreo()) {
                    GallevoLogger.logDebugTagged("GallevoServiceManager", "startGallevoService",
                            "Starting gallevo service with command %d", new Object[]{Integer.valueOf(1)});
                    // The service is started while stateLock is held. A notifier must also
                    // synchronize on stateLock, so it cannot call notify before this thread is in
                    // wait, and the signal is not lost.
                    context.startService(new Intent(context, GallevoService.class).putExtra("calledFrom", 1));
                }
                try {
                    stateLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        // The wakeup alarm is set on every pre-Oreo device. On newer devices it is set only when
        // the stored config enables beacon scanning.
        if (!AndroidApi.isAtLeastOreo() || CleanupConfigParser.isBeaconScanEnabled(database.getSdkConfig())) {
            WakeupAlarmManager.getInstance().setAlarm(context);
        }
        deviceInfoProvider.maybeExecuteCompleteSettingsCheck(context, null);

        SdkInitializer.initialize(context);
    }

    /**
     * Keeps geofence monitoring in line with isInForeground. A last-addition timestamp of -1 is
     * read as no geofence ever added.
     */
    @Override
    public final void resume() {
        if (isInForeground()) {
            // Monitoring is started when nothing was added yet or when the manager reports its
            // pending intent inactive; otherwise existing geofences are left alone. The last
            // argument tells the manager whether the current SdkManager instance holds a
            // TripManager.
            if (database.getLastGeofenceAdditionTimestamp() == -1L
                    || !getGeofenceManager().isPendingIntentActive(context)) {
                GeofenceManager manager = getGeofenceManager();
                GallevoLogger.logDebugTagged("GeofenceManager", "startMonitoring", "Starting geofence monitoring",
                        new Object[0]);
                SdkManager sdkManager = SdkManager.currentInstance();
                manager.startMonitoring(context, GeofenceTransitionType.EXIT, sdkManager.getFeedbackManager() != null);
            }
        } else if (database.getLastGeofenceAdditionTimestamp() != -1L) {
            getGeofenceManager().stopMonitoring(context);
        }
    }

    /**
     * Starts the no-power location fallback when the mode is AUTO_ON and the config lists
     * FallbackNoPowerLocation. The thread waits on trackingLock only when start returns true. The
     * lock is held across start, so the notification cannot arrive before the wait, and an
     * interrupt ends the wait silently.
     */
    @Override
    public final void reset() {
        if (database.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON
                && CleanupConfigParser.hasDeviceType(database.getSdkConfig(), ActivityType.FallbackNoPowerLocation)) {
            synchronized (trackingLock) {
                if (getLocationFallback().start(context)) {
                    try {
                        trackingLock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new instance and returns it without storing it here. The constructor
     * asserts that it runs on the main looper.
     */
    public static synchronized SdkManager createInstance(Context context) {
        return new GallevoSdkImpl(context);
    }

    /**
     * Order matters here. Preferences come first because the DataStore is opened with the stored
     * driver id. The DataStore must exist before getPeriodRecorder, which takes its debug store,
     * and the scheduler must exist before SettingsManager, which receives it.
     */
    private GallevoSdkImpl(Context context) {
        LooperAssertions.assertOnMainLooper();
        NativeLoader.init(context);

        this.context = context.getApplicationContext();

        database = com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(this.context);
        tripDatabase = DataStore.open(this.context, database.getDriverId());
        getPeriodRecorder();
        GallevoScheduler executor = getExecutor();
        deviceInfoProvider = new SettingsManager(this.database, executor);
        tripDetector = new SettingsWatcher(context, this.database, deviceInfoProvider);
        moduleBroadcastReceiver = new ModuleBroadcastReceiver(this.context, tripDatabase);
    }

    /**
     * Persists the new mode and announces it through a local broadcast that carries the mode under
     * DRIVE_DETECTION_MODE_EXTRA_KEY. It then starts or stops detection to match, and always
     * reports success.
     */
    @Override
    public final GallevoOperationResult setDriveDetectionMode(Context context, GallevoDriveDetectionMode mode) {
        GallevoConfiguration gallevoConfiguration = database.getGallevoConfiguration();
        GallevoLogger.logDebugTagged("ProdGallevoImpl", "setGallevoDriveDetectionMode", "Setting driveDetectionMode to %s",
                new Object[]{mode.name()});
        gallevoConfiguration.setDriveDetectionMode(mode);
        // This local shadows the database field and is fetched for the passed Context. The
        // configuration read from the field is written back through it.
        com.gallevo.sdk.database.GallevoSharedPreferences database = com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context);
        database.setGallevoConfiguration(gallevoConfiguration);
        Intent intent = new Intent();
        intent.setAction("com.gallevo.sdk.DriveDetectionMode");
        intent.putExtra("DRIVE_DETECTION_MODE_EXTRA_KEY", mode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (mode == GallevoDriveDetectionMode.AUTO_ON) {
            startAutoDetection();
        } else {
            // Any mode other than AUTO_ON stops the activity monitor, the HMS activity monitor,
            // the location fallback and geofence monitoring. Each getter first creates its
            // component if none exists.
            getAnalytics().stop(context);
            getHmsActivityMonitor().stop(context);
            getLocationFallback().stop(context);
            getGeofenceManager().stopMonitoring(context);
        }
        return GallevoOperationResult.createSuccess();
    }

    /**
     * Throws instead of catching, so that persistRegion can turn a JSON or I/O failure into false.
     */
    private static void saveRegion(Context context, GallevoRegion gallevoRegion) throws JSONException, IOException {
        // Written as {"region": value} to files/com.gallevo.sdk/regionName.json.
        File file = new File(new File(context.getFilesDir(), "com.gallevo.sdk"), "regionName.json");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("region", gallevoRegion.getValue());
        StorageUtil.writeBytes(file, jsonObject.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * With the mocked flag set, it reports true without touching the file system. Otherwise, true
     * means the region file was written and false means writing failed.
     */
    @Override
    public final boolean persistRegion(Context context, GallevoRegion gallevoRegion, boolean areGallevoFileUtilsMocked) {
        if (areGallevoFileUtilsMocked) {
            return true;
        }
        try {
            saveRegion(context, gallevoRegion);
            return true;
        } catch (JSONException | IOException ioException) {
            return false;
        }
    }

    /**
     * Shuts the SDK down in a fixed order and leaves it ready for a fresh setup; if preferences
     * say setup never happened, it returns success at once. Otherwise it stops and nulls detection
     * components, ends the insurance period while the DataStore is still open, and cancels jobs.
     * It then drains the dispatcher and scheduler, records a pause record if tracking was paused,
     * commits and closes the DataStore, and clears the setup flags.
     */
    @Override
    public final GallevoOperationResult teardown(Context context) {
        com.gallevo.sdk.database.GallevoSharedPreferences database = com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context);
        if (!database.isSdkSetupInternally()) {
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "teardown", "Calling teardown: SDK not setup or already torn down.",
                    new Object[0]);
            return GallevoOperationResult.createSuccess();
        }

        GallevoLogger.logInfo("ProdGallevoImpl", "teardown", "SDK teardown");
        GallevoLogger.logDebugTagged("ProdGallevoImpl", "teardownInternal", "Calling teardownInternal", new Object[0]);
        if (!database.isSdkSetupInternally()) {
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "teardownInternal",
                    "Calling teardownInternal: SDK not setup or already torn down.", new Object[0]);
        } else {
            getAnalytics().teardownActivityUpdates(context);
            getAnalytics().stopTransitionUpdates(context);
            // Each field is nulled right after stopping, so lazy getters build new components on a
            // later setup instead of reusing stopped ones.
            activityMonitor = null;
            // getLocationFallback creates a fallback if none exists, so initialize always runs on
            // some instance before the field is dropped.
            SensorComponent sensorComponent = getLocationFallback();
            sensorComponent.initialize(context);
            locationFallback = null;
            getGeofenceManager().stopMonitoring(context);
            geofenceManager = null;

            getHmsActivityMonitor().teardownActivityUpdates(context);
            getHmsActivityMonitor().stopTransitionUpdates(context);
            hmsActivityMonitor = null;
            BeaconLogger.stopBeaconScan(context);
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "teardownInternal", "stopBeaconScan method was called on teardown.",
                    new Object[0]);
            if (manualDriveSession != null) {
                manualDriveSession.disposeForced();
                manualDriveSession = null;
            }

            GallevoServiceManager.stopIfRunning(this.context);
            // stopDrive saves and commits an insurance-period end event into tripDatabase, so it
            // has to run before the DataStore is closed further down.
            stopDrive();
            moduleBroadcastReceiver.stop();
            // All scheduled jobs are cancelled and the scheduler is reset; refresh is what
            // schedules them again.
            com.gallevo.sdk.services.ConstraintType scheduler = com.gallevo.sdk.services.ConstraintType.getInstance(context);
            scheduler.cancelAll();
            scheduler.reset();
            tripDetector = null;
            deviceInfoProvider.cancelCompleteSettingsCheck();
            GallevoHandlerDispatcher dispatcher = GallevoHandlerDispatcher.getInstance(context);
            try {
                // runBlocking holds this thread until the dispatcher shutdown coroutine finishes.
                // An InterruptedException is ignored and teardown continues.
                kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new GallevoHandlerDispatcherShutdown(dispatcher, null));
            } catch (InterruptedException ignored) {
            }
            if (executor != null) {
                // Gives the scheduler up to 5000 ms (five seconds converted to milliseconds) to
                // shut down before the reference is dropped.
                executor.shutdown(TimeUnit.SECONDS.toMillis(5L));
                executor = null;
            }
            deviceInfoProvider = null;

            // If auto tracking was paused, teardown ends the pause. A PauseTrackingInfo running
            // from the stored pause time to now, with Teardown as its reason and the stored pause
            // reason kept, is saved before the DataStore is committed and closed.
            if(PauseManager.Companion.isAutoTripTrackingPaused(context)){

                Long pauseTimestamp = this.database.getPausedAtTimestamp();
                long unpauseTimestamp = TimeSource.now();
                AutoTrackingPauseState pauseReason = database.getPauseReason();
                PauseTrackingInfo pauseTrackingInfo = new PauseTrackingInfo(pauseTimestamp, unpauseTimestamp, PauseReason.Teardown,pauseReason);
                // The record's own timestamp is the unpause time.
                pauseTrackingInfo.timestamp = unpauseTimestamp;
                tripDatabase.save(pauseTrackingInfo);
                GallevoLogger.logDebugTagged("ProdGallevoImpl", "savePauseTrackingInfoOnTeardown", "Auto tracking resumed "
                        + "because of tear down", new Object[0]);

            }
            if (tripDatabase != null) {
                // Pending writes are committed first. The close then happens inside the
                // DataStore's own monitor, so it cannot interleave with other code synchronized on
                // it.
                tripDatabase.commit(true);
                synchronized (tripDatabase) {
                    tripDatabase.close();
                }
                DataStore.release();
                tripDatabase = null;
            }
            DriveInfoMapHolder.DriveInfoMap.clearDriveInfos();
            CollisionUploader.setInstance(null);
            // Cancels the setup alarm by building the SetupReceiver broadcast PendingIntent and
            // passing it to AlarmManager.cancel, which removes alarms set with an equal
            // PendingIntent.
            AlarmManager systemService = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            GallevoLogger.logDebugTagged("SetupAlarmManager", "unsetAlarm", "Stopping setupAlarm", new Object[0]);
            systemService.cancel(PendingIntents.getBroadcast(this.context,
                    SetupReceiver.class, 0, 0));
            com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context).setSdkSetupExternally(false);
            com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context).setSdkSetupInternally(false);

            com.gallevo.sdk.database.GallevoSharedPreferences.reset();

        }

        // Runs in every path that got past the first setup check. It cancels the wakeup alarm,
        // stops GallevoService, clears the preferences under the field's monitor and removes the
        // log file headers.
        WakeupAlarmManager.getInstance().cancelAlarm(context);
        context.stopService(new Intent(context, GallevoService.class));
        synchronized (this.database) {
            this.database.clearPreferences(false);
        }
        for (LogFileType logFileType : LogFileType.values()) {
            logFileType.setCurrentFileLogHeader(null);
        }
        GallevoLogger.logInfo("ProdGallevoImpl", "teardown", "Gallevo is torn down.");
        // The instance reference is cleared last, after everything else has been stopped.
        instance = null;
        return GallevoOperationResult.createSuccess();
    }

    /**
     * Requires a set-up SDK, an active drive and a current location, checked in that order; the
     * first failing check gives the error that is logged and returned. On success it simulates a
     * collision at the drive's current location, using the drive's start time and now. It also
     * tells the handler whether the app implements multiple accident callbacks.
     */
    @Override
    public final GallevoOperationResult triggerMockAccident(Context context, GallevoMockAccidentConfiguration gallevoMockAccidentConfiguration) {
        ActiveDriveInfo activeDriveInfo = null;
        GallevoOperationResult result = null;
        if (!SdkManager.isSetup(context)) {
            result = GallevoOperationResult.createError(
                    GallevoErrorCode.SDK_NOT_SETUP, "Cannot trigger mock accident before setup.");
        } else {
            activeDriveInfo = getActiveDriveInfo();
            if (activeDriveInfo == null) {
                result = GallevoOperationResult.createError(
                        GallevoErrorCode.MOCK_ACCIDENT_ERROR,
                        "No trip in progress.");
            }
        }

        // result stays null only when setup passed and a drive was found, so activeDriveInfo is
        // non-null here.
        if (result == null) {
            if (activeDriveInfo.currentLocation == null) {
                result = GallevoOperationResult.createError(
                        GallevoErrorCode.MOCK_ACCIDENT_ERROR,
                        "No GPS points found. Ensure that High accuracy mode is enabled in Location Settings on this device.");
            } else {
                result = GallevoOperationResult.createSuccess();
            }
        }

        if (!result.isSuccess()) {
            GallevoUtils.maybeLogResult(result);
            return result;
        }

        GallevoConfiguration gallevoConfiguration = database.getGallevoConfiguration();
        // A new CollisionEventHandler is created on each call, with the DataStore, the scheduler
        // field and the application context.
        CollisionEventHandler collisionEventHandler = new CollisionEventHandler(
                tripDatabase, executor, this.context);
        collisionEventHandler.simulateAccident(
                gallevoMockAccidentConfiguration, activeDriveInfo.startTimeMillis,
                activeDriveInfo.currentLocation, TimeSource.now(),
                gallevoConfiguration.getImplementsMultipleAccidentCallbacks());
        return GallevoOperationResult.createSuccess();
    }

    /**
     * Starts or switches a manual drive identified by trackingId, and must run on the main looper.
     * It refuses before setup, for a null, empty or invalid id, and on API 34+ without location
     * permission; each refusal is logged and returned.
     */
    @Override
    public final GallevoOperationResult startDrive(Context context, String trackingId) {
        LooperAssertions.assertOnMainLooper();

        if (!SdkManager.isSetup(context)) {
            GallevoOperationResult setupFailedResult = GallevoOperationResult.createError(
                    GallevoErrorCode.SDK_NOT_SETUP, "Cannot call startDrive before setup.");
            GallevoUtils.maybeLogResult(setupFailedResult);
            return setupFailedResult;
        }

        if (trackingId == null || "".equals(trackingId)) {
            GallevoOperationResult operationResult = GallevoOperationResult.createError(
                    GallevoErrorCode.INVALID_TRACKING_ID,
                    "Tracking id of a drive cannot be null or empty.");
            GallevoUtils.maybeLogResult(operationResult);
            return operationResult;
        } else if (!GallevoUtils.isValidIdentifier(trackingId)) {
            GallevoOperationResult operationResult = GallevoOperationResult.createError(
                    GallevoErrorCode.INVALID_TRACKING_ID,
                    "Not a valid tracking id. Please look at Gallevo.isValidInputParameter(String) "
                            + "for list of disallowed characters in tracking id.");
            GallevoUtils.maybeLogResult(operationResult);
            return operationResult;
        }

        if (AndroidApi.isAtLeastApi34() && !AndroidApi.hasLocationPermission(context)) {
            GallevoOperationResult operationResult = GallevoOperationResult.createError(
                    GallevoErrorCode.LOCATION_PERMISSION_DENIED,
                    "Location permission is denied so drive can't be started"
            );
            GallevoUtils.maybeLogResult(operationResult);
            return operationResult;
        }

        // Ids longer than 64 characters keep only their first 64. For example, a 100-character id
        // is stored and compared as its first 64 characters.
        trackingId = trackingId.substring(0, Math.min(trackingId.length(), 64));

        String currentTrackingId = database.getTrackingId();
        // A different stored id means another manual drive is active, so that drive is stopped
        // first. The same id falls through and simply restarts that drive on the session.
        if (currentTrackingId != null && !currentTrackingId.equals(trackingId)) {
            stopManualDrive2(context);
        }

        // With no session, the trip service is started with task code 2 and awaited.
        // startDriveInternal then creates the TripManager and hands it the partial trip; since the
        // session is non-null after that, startManualDrive is called on it.
        if (manualDriveSession == null) {
            awaitTaskCompletion(context, 2);
            DriveDetectionSource detectionSource = DriveDetectionSource.Manual;
            startDriveInternal(DriveState.MANUAL_DRIVE, trackingId,
                    new RecognizedActivityPair(detectionSource));
            if (manualDriveSession == null) {
                startDriveInternal(DriveState.MANUAL_DRIVE, trackingId,
                        new RecognizedActivityPair(detectionSource));
            } else {
                manualDriveSession.startManualDrive(trackingId);
            }
        } else {
            manualDriveSession.startManualDrive(trackingId);
        }

        // Stored only after the session has the drive, so stopManualDrive2 then sees this id as
        // the active drive.
        database.setTrackingId(trackingId);
        GallevoLogger.logDebugTagged("ProdGallevoImpl", "startDrive", "Starting drive with tracking id : " + trackingId,
                new Object[0]);
        return GallevoOperationResult.createSuccess();
    }

    /**
     * Ends the current insurance period, if any, by saving and committing an End event with the
     * current time, then clears the stored period. It reports success whether or not a period
     * existed.
     */
    @Override
    public final GallevoOperationResult stopDrive() {
        InsurancePeriod insurancePeriod = database.getInsurancePeriod();
        if (insurancePeriod != null) {
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "stopAndSaveInsurancePeriod",
                    "Stopping insurance period with id : " + insurancePeriod.name(), new Object[0]);

            InsurancePeriodEvent event = new InsurancePeriodEvent(
                    insurancePeriod, TimeSource.now(), InsurancePeriodEventType.End);
            tripDatabase.save(event);
            tripDatabase.commit(true);
        }

        database.setInsurancePeriod(null);

        GallevoLogger.logDebugTagged("ProdGallevoImpl", "stopAndSaveInsurancePeriod", "Stopped insurance period",
                new Object[0]);
        return GallevoOperationResult.createSuccess();
    }

    /**
     * Stops the manual drive named by the stored tracking id. A missing or empty id and a missing
     * session both give NO_MANUAL_DRIVE, and in the latter case the stored id stays. On success
     * the session is told to stop and the id is cleared, but the TripManager itself is kept.
     */
    @Override
    public final GallevoOperationResult stopManualDrive2(Context context) {
        LooperAssertions.assertOnMainLooper();
        if (!SdkManager.isSetup(context)) {
            GallevoOperationResult setupFailedResult = GallevoOperationResult.createError(
                    GallevoErrorCode.SDK_NOT_SETUP, "Cannot call stopManualDrive before setup.");
            GallevoUtils.maybeLogResult(setupFailedResult);
            return setupFailedResult;
        }
        String trackingId = database.getTrackingId();
        if (trackingId == null || "".equals(trackingId)) {
            GallevoOperationResult operationResult = GallevoOperationResult.createError(
                    GallevoErrorCode.NO_MANUAL_DRIVE,
                    "No active drive present. stopManualDrive() ignored.");
            GallevoUtils.maybeLogResult(operationResult);
            return operationResult;
        }
        if (manualDriveSession != null) {
            manualDriveSession.stopManualDrive();
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "stopManualDrive", "Stopped manual drive", new Object[0]);
            database.setTrackingId(null);
            return GallevoOperationResult.createSuccess();
        }
        GallevoOperationResult operationResult = GallevoOperationResult.createError(
                GallevoErrorCode.NO_MANUAL_DRIVE,
                "No active drive present. stopManualDrive() ignored.");
        GallevoUtils.maybeLogResult(operationResult);
        return operationResult;
    }

    /**
     * Returns null until setDriveInfoProvider has supplied a holder; after that it returns
     * whatever the holder reports as active.
     */
    @Override
    public final ActiveDriveInfo getActiveDriveInfo() {
        if (driveInfoProvider == null) {
            return null;
        } else {
            return driveInfoProvider.getActiveDrive();
        }
    }

    /**
     * Returns the start time of the current drive from the session's processor. It returns null
     * when there is no session or no processor.
     */
    @Override
    public final Long getTrackingId() {
        if(manualDriveSession != null && manualDriveSession.getProcessor() != null) {
            return manualDriveSession.getProcessor().getDriveStartTime();
        }
        else {
            return null;
        }
    }

    /**
     * Accepts a tracking id and ignores it.
     */
    @Override
    public final void setTrackingIdNoOp(String trackingId) {
    }

    /**
     * Creates the activity monitor once: a UserActivityManager when Google mobile services are
     * available, otherwise a NoOpListener, so callers never get null. Teardown nulls the field, so
     * availability is checked again next time.
     */
    @Override
    public final ActivityManager2 getAnalytics() {
        if (activityMonitor == null) {
            if (MobileServicesUtility.isGmsAvailable(context)) {
                activityMonitor = new UserActivityManager(context);
            } else {
                activityMonitor = new NoOpListener();
            }
        }
        return activityMonitor;
    }

    /**
     * Reschedules the periodic jobs and re-arms detection. UPLOAD, CLEANUP, KILL_SWITCH_POLLER and
     * RESET_CONNECTIONS are scheduled on every call, and REFRESH_BUSINESS_HOURS only when shifts
     * are enabled. A LAME_DUCK_WATERMARK job is enqueued only when databases of other drivers
     * exist.
     */
    @Override
    public final void refresh() {
        if (jobScheduler == null) {
            jobScheduler = com.gallevo.sdk.services.ConstraintType.getInstance(context);
        }

        com.gallevo.sdk.services.ConstraintType.JobType jobType = com.gallevo.sdk.services.ConstraintType.JobType.UPLOAD;
        jobScheduler.schedule(jobType, null, false);
        com.gallevo.sdk.services.ConstraintType.JobType jobType2 = com.gallevo.sdk.services.ConstraintType.JobType.CLEANUP;
        jobScheduler.schedule(jobType2, null, false);
        com.gallevo.sdk.services.ConstraintType.JobType jobType3 = com.gallevo.sdk.services.ConstraintType.JobType.KILL_SWITCH_POLLER;
        jobScheduler.schedule(jobType3, null, false);

        com.gallevo.sdk.services.ConstraintType.JobType jobType4 = com.gallevo.sdk.services.ConstraintType.JobType.RESET_CONNECTIONS;
        jobScheduler.schedule(jobType4, null, false);

        if (BusinessHours.isShiftEnabled(context)) {
            jobScheduler.schedule(com.gallevo.sdk.services.ConstraintType.JobType.REFRESH_BUSINESS_HOURS,
                    null, false);
        }

        List<String> olderDriverIds = listDriverIds(database.getDriverId());
        com.gallevo.sdk.services.ConstraintType.JobType cleanupRequest = com.gallevo.sdk.services.ConstraintType.JobType.LAME_DUCK_WATERMARK;
        // The other driver ids travel as one comma-joined string under driver_ids_bundle_key. For
        // example, ids abcdefghijkl and mnopqrstuvwx become abcdefghijkl,mnopqrstuvwx.
        if (!olderDriverIds.isEmpty()) {
            Map<String, String> extrasBundle = new HashMap<>();
            extrasBundle.put("driver_ids_bundle_key", TextUtils.join(",", olderDriverIds));
            androidx.work.Data uploadTag = new androidx.work.Data(extrasBundle);
            androidx.work.Data.toByteArrayInternal(uploadTag);

            jobScheduler.enqueue(cleanupRequest, uploadTag);
        }
        // Runs last. Before Oreo this can block on stateLock.
        pause();
    }

    /**
     * Drops the current drive session and returns detection to waiting. The TripManager is
     * disposed and nulled, the wakeup alarm is set, and the trip service is stopped or reset.
     * restartDetection then starts GPS-only detection if the config asks for it.
     */
    @Override
    public final void flush() {
        if (manualDriveSession != null) {
            manualDriveSession.dispose();
            manualDriveSession = null;
        }
        WakeupAlarmManager.getInstance().setAlarm(context);
        GallevoServiceManager.stopOrResetTripService(context);
        restartDetection();
    }

    @Override
    public final com.gallevo.sdk.database.GallevoSharedPreferences getSdkDatabase() {
        return database;
    }

    @Override
    public final ActiveDriveHolder getDriveInfoProvider() {
        return driveInfoProvider;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final DataStore getTripDatabase() {
        return tripDatabase;
    }

    /**
     * Built on first use from the DataStore's debug store, so tripDatabase must be open at that
     * point; the constructor calls this right after opening it.
     */
    @Override
    public final DebugDataManager getPeriodRecorder() {
        if (periodRecorder == null) {
            periodRecorder = new DebugDataManager(tripDatabase.getDebugDataStore(), database);
        }
        return periodRecorder;
    }

    /**
     * The platform is chosen once and stored statically in GeofenceManager. It is HYBRID when GMS
     * is available and isHmsVersionAtLeast80 holds, HMS when only the latter holds, and GMS
     * otherwise, including when neither is present. A platform set earlier is kept, and the
     * manager is built for it with GeofenceReceiver as the target.
     */
    @Override
    public final GeofenceManager getGeofenceManager() {
        if (geofenceManager == null) {
            Context context = this.context;
            if (GeofenceManager.getPlatform() == null) {
                GeofencePlatform platform = GeofencePlatform.GMS;
                if (MobileServicesUtility.isGmsAvailable(context) && MobileServicesUtility.isHmsVersionAtLeast80(context)) {
                    platform = GeofencePlatform.HYBRID;
                } else if (MobileServicesUtility.isHmsVersionAtLeast80(context)) {
                    platform = GeofencePlatform.HMS;
                }
                GeofenceManager.setPlatform(platform);
            }
            GeofencePlatform platform2 = GeofenceManager.getPlatform();
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "getGeofenceManager", "Creating geofence manager of type %s",
                    new Object[]{platform2});
            GeofenceManager geofenceManager2 = ServiceFactory.createGeofenceManager(this.context, GeofenceReceiver.class, platform2);
            geofenceManager = geofenceManager2;
        }
        return geofenceManager;
    }

    /**
     * HMS counterpart of getAnalytics: an OperationHandler over the HMS activity service when
     * isHmsVersionAtLeast911 holds, otherwise a NoOpListener. Teardown nulls it.
     */
    @Override
    public final ActivityManager2 getHmsActivityMonitor() {
        if (hmsActivityMonitor == null) {
            if (MobileServicesUtility.isHmsVersionAtLeast911(context)) {
                hmsActivityMonitor = new OperationHandler(getServiceManagerFactory().getHmsActivityService());
            } else {
                hmsActivityMonitor = new NoOpListener();
            }
        }
        return hmsActivityMonitor;
    }

    /**
     * Set in the constructor and nulled by teardown.
     */
    @Override
    public final SettingsWatcher getTripDetector() {
        return tripDetector;
    }

    // detection related
    private void startAutoDetection() {
        // Acts only in AUTO_ON mode. Each enabled activity type from the stored config selects its
        // starter, so a type listed twice runs its starter twice, and unknown types are logged and
        // treated like Default. Geofence types start nothing here, because resume, called at the
        // end, handles geofences through isInForeground.
        if (database.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
            List<ActivityType> enabledTypes = CleanupConfigParser.getEnabledTypes(database.getSdkConfig());
            for (ActivityType type : enabledTypes) {
                switch (type) {
                    case Default:
                        startUserActivityManager();
                        startHmsActivityManager();
                        break;
                    case FallbackNoPowerLocation:
                        // reset can block this thread on trackingLock.
                        reset(); // start location tracking
                        break;
                    case NoGoogleActivityRecognitionMode:
                        startHighAccuracyGpsOnly();
                        break;
                    case Geofence:
                    case DeviceBasedGeofence:
                        break; // geofence
                    default:
                        GallevoLogger.logDebugTagged("ProdGallevoImpl",
                                "checkConfigAndSetUpLocationAndActivityConnections",
                                "Unsupported trip detection mode: %s", new Object[]{type});
                        startUserActivityManager();
                        startHmsActivityManager();
                }
            }
            BeaconLogger.startBeaconScanIfEnabled(context);
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "checkConfigAndSetUpLocationAndActivityConnections",
                    "mayBeStartTripDetectionBeaconScan called in ResetConnectionsTask.", new Object[0]);
            resume();
        }
    }

    /**
     * Starts GPS-only detection only when shouldRunActivityFallback holds, the same test stop()
     * uses.
     */
    @Override
    public final void restartDetection() {
        if (shouldRunActivityFallback()) {
            startHighAccuracyGpsOnly();
        }
    }

    /**
     * True only when the stored config lists NoGoogleActivityRecognitionMode and the mode is
     * AUTO_ON.
     */
    private boolean shouldRunActivityFallback() {
        SdkConfig sdkConfig = database.getSdkConfig();
        return CleanupConfigParser.hasDeviceType(sdkConfig, ActivityType.NoGoogleActivityRecognitionMode)
                && database.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON;
    }

    /**
     * Gathers the application id from the parsed SDK key, plus the configuration, Android id,
     * device info and internal attributes. saveDriverIfChanged then decides whether a new Driver
     * record is needed. getSdkConfig must be non-null here, because its sdkKey is read directly.
     */
    private void saveDriverInfo() {
        SdkKey sdkKey = CleanupConfigParser.parseSdkKey(database.getSdkConfig().sdkKey);
        saveDriverIfChanged(sdkKey.applicationId, database.getGallevoConfiguration(),
                DeviceIdUtils.getAndroidId(context), DeviceInfo.detect(context),
                database.getInternalDriverAttributes());
    }

    // start detection mode methods.
    private void startHmsActivityManager() {
        // Activity updates always start. Transition updates start only when the screen-tap
        // detector is unsupported, battery optimisation is on, and the config's enabledSinceOsApi
        // is set and not above the device API. For example, enabledSinceOsApi 29 on API 33 starts
        // them, and a null value never does.
        getHmsActivityMonitor().startActivityUpdates(context);
        // start HMS activity transition updates
        if (PhoneScreenTapDetector.isSupportedOnDevice(context) ||
                !PowerSaveUtils.isBatteryOptimizationEnabled(context)) {
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "startHmsActivityManager", "Either overlay permission is "
                    + "granted or battery is unrestricted, not starting HMS activity transition "
                    + "updates irrespective of sdk config", new Object[0]);
        } else {
            Integer onPhoneDetectionMinSdk = CleanupConfigParser.getDetectionConfig(database.getSdkConfig()).enabledSinceOsApi;
            if (onPhoneDetectionMinSdk != null && Build.VERSION.SDK_INT >= onPhoneDetectionMinSdk) {
                getHmsActivityMonitor().startTransitionUpdates(context);
            }
        }
    }

    /**
     * Starts the trip service with task code 4 and waits for it; if that reports failure, no
     * session is created. Otherwise a session is created, if none exists, in
     * HIGH_POWER_READY_FOR_DRIVE with no tracking id and NoActivityDisplacement as the source.
     */
    private void startHighAccuracyGpsOnly() {
        if (!awaitTaskCompletion(context, 4)) {
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "startTripDetectionWithHighAccuracyGpsOnly", "Failed "
                    + "to start the trip service for trip detection with high accuracy gps. "
                    + "Not starting the trip manager.", new Object[0]);
            return;
        }
        startDriveInternal(DriveState.HIGH_POWER_READY_FOR_DRIVE, null,
                new RecognizedActivityPair(DriveDetectionSource.NoActivityDisplacement));
    }

    /**
     * Same shape as startHmsActivityManager, for the Google activity monitor. The difference is
     * that it waits on driveLock after a successful startActivityUpdates, holding the lock across
     * the start so the notification cannot come before the wait.
     */
    private void startUserActivityManager() {
        synchronized (driveLock) {
            if (getAnalytics().startActivityUpdates(context)) {
                try {
                    driveLock.wait();
                } catch (InterruptedException ignored) {}
            }
        }
        // start activity transition updates
        if (PhoneScreenTapDetector.isSupportedOnDevice(context) ||
                !PowerSaveUtils.isBatteryOptimizationEnabled(context)) {
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "startUserActivityManagerThreadSafe", "Either overlay "
                    + "permission is granted or battery is unrestricted, not starting activity "
                    + "transition updates irrespective of sdk config", new Object[0]);
        } else {
            Integer onPhoneDetectionMinSdk = CleanupConfigParser.getDetectionConfig(database.getSdkConfig()).enabledSinceOsApi;
            if (onPhoneDetectionMinSdk != null && Build.VERSION.SDK_INT >= onPhoneDetectionMinSdk) {
                getAnalytics().startTransitionUpdates(context);
            }
        }
    }

    @Override
    public final void setDriveInfoProvider(ActiveDriveHolder activeDriveHolder) {
        driveInfoProvider = activeDriveHolder;
    }

    /**
     * Creates the TripManager only when none exists, passing it the state, tracking id and
     * activity pair through handlePartialTrip; with an existing session those arguments are not
     * used. The wakeup alarm is set in both cases.
     */
    @Override
    public final void startDriveInternal(
            DriveState driveState, String trackingId,
            RecognizedActivityPair recognizedActivityPair) {
        if (manualDriveSession == null) {
            GallevoDriveDetectionMode gallevoDriveDetectionMode = database.getDriveDetectionMode();
            manualDriveSession = new TripManager(context, gallevoDriveDetectionMode,
                    tripDatabase, tripDetector, getExecutor());
            manualDriveSession.handlePartialTrip(driveState, trackingId, recognizedActivityPair);
        }
        WakeupAlarmManager.getInstance().setAlarm(context);
    }

    /**
     * Writes a Driver record only when its fingerprint has changed. The fingerprint XORs the hash
     * codes of application id, installation id, driver id, brand, manufacturer, model, driver
     * attributes, device info and extra attributes; an unchanged device and configuration give the
     * same key and nothing is saved. applicationId, installationId, the driver id and
     * extraAttributes are dereferenced, so none may be null; null driver attributes count as 0.
     */
    @Override
    public final void saveDriverIfChanged(String applicationId, GallevoConfiguration configuration,
                                          String installationId, DeviceInfo deviceInfo,
                                          String extraAttributes) {
        String lastSavedDriverKey = database.getLastSavedDriverKey();
        int driverHash = applicationId.hashCode() ^ installationId.hashCode() ^
                configuration.getDriverId().hashCode() ^ Build.BRAND.hashCode();
        DeviceIdUtils.DeviceIdProvider buildInfo = DeviceIdUtils.DeviceIdProvider.instance;
        // checkManufacturer runs before Build.MANUFACTURER is read, both here for the key and
        // again for the record.
        buildInfo.checkManufacturer();
        String driverKey = String.valueOf(driverHash ^
                Build.MANUFACTURER.hashCode() ^ Build.MODEL.hashCode() ^
                java.util.Objects.hashCode(configuration.getDriverAttributes()) ^ deviceInfo.hashCode() ^
                extraAttributes.hashCode());
        if (!driverKey.equals(lastSavedDriverKey)) {
            Driver driver = new Driver();
            driver.applicationId = applicationId;
            driver.installationId = installationId;
            driver.timestamp = TimeSource.now();
            driver.userId = configuration.getDriverId();
            driver.region = TripUtil.toInternalRegion(configuration.getRegion());
            driver.brand = Build.BRAND;
            buildInfo.checkManufacturer();
            driver.manufacturer = Build.MANUFACTURER;
            driver.model = Build.MODEL;
            GallevoDriverAttributes attributes = configuration.getDriverAttributes();
            if (attributes != null) {
                driver.groupId = attributes.getGroup();
            }
            driver.attributes = DriverAttributesHelper.mergeAttributes(attributes, extraAttributes);
            driver.deviceInfo = deviceInfo.toJson();
            GallevoLogger.logDebugTagged("ProdGallevoImpl", "saveDriverToDatastore", "Saving driver point", new Object[0]);
            // The key is stored only after the Driver is saved and committed. If either step
            // throws, the old key stays and a later call tries again.
            tripDatabase.save(driver);
            tripDatabase.commit(true);
            database.setLastSavedDriverKey(driverKey);
        }
    }

    /**
     * Lists the driver ids of the app's databases other than driverId. Only names made of the
     * 19-character prefix plus exactly 12 more characters count: com.gallevo.sdk.db.abcdefghijkl
     * yields abcdefghijkl, while a shorter suffix or another name is skipped. driverId must be
     * non-null, and with no databases an empty immutable list is returned.
     */
    @Override
    public final List<String> listDriverIds(String driverId) {
        String[] databaseList = context.databaseList();
        if (databaseList.length > 0) {
            List<String> result = new ArrayList<>(databaseList.length - 1);
            for (String str : databaseList) {
                int version = DataStore.version;
                String driverID;
                // database files are named "com.gallevo.sdk.db." followed by a 12 character driver id
                if (str.startsWith("com.gallevo.sdk.db.")) {
                    driverID = str.substring(19);
                    if (12 != driverID.length()) {
                        driverID = "";
                    }
                } else {
                    driverID = "";
                }
                if (!("".equals(driverID) || driverId.equals(driverID))) {
                    result.add(driverID);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }


    @Override
    public final boolean awaitTaskCompletion(Context context, int task) {
        // Returns true without starting anything when the manifest disables the foreground
        // service. It returns false on API 34+ without location permission. Otherwise it reports
        // whether the trip service started and waits on setupLock only in that case.
        if (ManifestFlags.isForegroundDisabled(context)) {
            return true;
        }

        if (AndroidApi.isAtLeastApi34() && !AndroidApi.hasLocationPermission(context)) {
            return false;
        }

        // The service is started while setupLock is held, so a notifier synchronizing on it cannot
        // signal before this thread waits. The wait has no timeout, and an interrupt just ends it.
        synchronized (setupLock) {
            boolean status = GallevoServiceManager.startTripService(context, task);
            if (status) {
                try {
                    setupLock.wait();
                } catch (InterruptedException e) {
                }
            }
            return status;
        }
    }

    /**
     * Replaces the associatedVehicles entry of the internal driver attributes with a JSON array of
     * the vehicle ids, then re-saves the driver, whose fingerprint includes those attributes. An
     * empty list stores an empty array. If the stored attributes cannot be parsed, the exception
     * is logged and nothing is written.
     */
    @Override
    public final void updateAssociatedVehicles(List<GallevoVehicleInfo> vehicles) {
        try {
            JSONArray vehicleIds = new JSONArray();
            for (GallevoVehicleInfo vehicle: vehicles) {
                vehicleIds.put(vehicle.getVehicleId());
            }

            GallevoLogger.logDebugTagged("ProdGallevoImpl", "updateAssociatedVehiclesDriverAttribute",
                    "Setting the associated vehicles attribute to %s", new Object[]{vehicleIds.toString()});

            JSONObject attributes = new JSONObject(database.getInternalDriverAttributes());
            attributes.put("com.gallevo.sdk.associatedVehicles", vehicleIds);

            database.setInternalDriverAttributes(attributes.toString());

            saveDriverInfo();
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable("ProdGallevoImpl", "updateAssociatedVehiclesDriverAttribute", e,
                    "Exception when updated the associated vehicles attributes json", new Object[0]);
        }
    }

    /**
     * attributes is dereferenced for the log message, so it must be non-null. The configuration is
     * saved before saveDriverInfo runs, so the fingerprint sees the new attributes.
     */
    @Override
    public final void setDriverAttributes(GallevoDriverAttributes attributes) {
        GallevoConfiguration configuration = database.getGallevoConfiguration();
        GallevoLogger.logDebugTagged("ProdGallevoImpl", "setDriverAttributes", "Setting the driver attributes to " +
                attributes.getJsonForUpload(), new Object[0]);
        configuration.setDriverAttributes(attributes);
        database.setGallevoConfiguration(configuration);
        saveDriverInfo();
    }

    /**
     * Records the feedback's time as the last feedback timestamp, then saves and commits the
     * feedback to the DataStore. It always reports success.
     */
    @Override
    public final GallevoOperationResult saveTripFeedback(TripFeedback tripFeedback) {
        database.setFeedbackTimestamp(Long.valueOf(tripFeedback.timestamp));
        tripDatabase.save(tripFeedback);
        tripDatabase.commit(true);
        return GallevoOperationResult.createSuccess();
    }

    /**
     * Same steps as saveTripFeedback, applied to event feedback.
     */
    @Override
    public final GallevoOperationResult saveEventFeedback(EventFeedback eventFeedback) {
        database.setFeedbackTimestamp(Long.valueOf(eventFeedback.timestamp));
        tripDatabase.save(eventFeedback);
        tripDatabase.commit(true);
        return GallevoOperationResult.createSuccess();
    }
}
