/*
 * Runs one drive at a time from start or resume to a saved trip, and routes each sensor sample to
 * the trip detector (detector) and the drive state controller (processor). startNewActiveDrive and
 * resumeActiveDrive follow the same sequence: stop the idle-time collectors, create the
 * ActiveTrip, start the EventManager through startReplay, start the detector trip, replay stored
 * data, then start live location, motion, tap scanning, vehicle tagging and a repeating
 * TripTimeoutTask. stopAndSaveActiveDrive undoes this: it picks the end time, ends the detector
 * trip, stops every collector, finalizes and commits the Trip, deletes its partial record and
 * releases the wakelock. activeDrive, finalizer, wakeLock and the collector fields are shared
 * state, guarded by this instance's monitor. After dispose or disposeForced, processor, detector
 * and tripMonitor are null, and stopped makes the activity and manual-drive entry points return
 * early.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.cdetectorlib.CStringList;
import com.gallevo.sdk.cdetectorlib.CTripFeatures;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.DistractedDrivingPhoneState;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.TripProcessor;
import com.gallevo.sdk.services.PendingJobRunner;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TripManager {
    /**
     * Drive state controller. It receives every GPS, high-frequency GPS, motion and activity
     * sample after the detector does. It is package-visible, built in the constructor and set to
     * null by dispose and disposeForced.
     */
    TripController processor;

    /**
     * Shared with the detector, the controller and PartialTripFixer, and used to schedule the
     * upload job when a valid trip ends.
     */
    private GallevoScheduler eventLog;

    private Context context;
    private TripProcessor detector;
    private LocalBroadcastManager broadcaster;
    private BeaconScanner beaconScanner;
    private DataPointReceiver phoneStateListener;

    /**
     * Created lazily by startReplay and cleared at the end of stopAndSaveActiveDrive. Start and
     * resume dereference it right after calling startReplay, so it must be non-null from that
     * point until the drive stops.
     */
    private EventManager finalizer;
    /**
     * The four location-side collectors are started by startLocationUpdates. They are cleared by
     * stopLocationUpdates, or by releaseLocationUpdates on teardown. sensorUpdates and
     * highFreqUpdates exist only when the SDK config enables the debug flag.
     */
    private SensorComponent sensorUpdates;
    private SensorComponent gpsUpdates;
    private SensorComponent highFreqUpdates;
    private SensorComponent activityUpdates;
    private MotionManager sensorTracker;
    private DistractedDrivingPhoneStateManager tripWatcher;

    /**
     * Pairs startTripForMaybeInDrive with endTripForMaybeInDrive so a tentative trip is started at
     * most once and ended only if started.
     */
    private boolean maybeInDrive = false;
    /**
     * Phone screen tap manager. It is created, started and stopped only from runnables posted to
     * the main looper.
     */
    private PhoneScreenTapManager pendingTask;
    /**
     * Set by dispose and disposeForced. It is checked only by processRecognizedActivity,
     * startManualDrive and stopManualDrive.
     */
    private boolean stopped;
    private DataStore tripStore;
    /**
     * Starts at -1 so the first recognized activity is never treated as out of order.
     */
    private long lastActivityTimestamp = -1;
    /**
     * Time this manager was built. It bounds which partial trip counts as valid, ends the replay
     * window on resume, and ends the MissingTripSection event.
     */
    private final long startTimestamp;
    private PartialTripFixer partialTripManager;

    /**
     * Non-null only between a successful start or resume and the end of stopAndSaveActiveDrive.
     * Start and resume refuse to run while it is set.
     */
    private ActiveTrip activeDrive;
    WakeLockHolder wakeLock;
    /**
     * Holds the repeating task for the current drive. A replaced task stops rescheduling itself
     * because its trip timestamp no longer matches activeDrive.
     */
    private Runnable timeoutTask;
    private VehicleTaggingManager tripMonitor;

    public TripManager(Context context,
                GallevoDriveDetectionMode mode,
                DataStore tripStore,
                SettingsWatcher settingsWatcher,
                GallevoScheduler eventLog) {
        // Read from the given context but used only to build PartialTripFixer.
        GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
        // The application context is stored so the manager, its helpers and posted runnables do
        // not hold the caller's component context.
        this.context = context.getApplicationContext();
        this.tripStore = tripStore;
        this.eventLog = eventLog;
        this.broadcaster = LocalBroadcastManager.getInstance(this.context);
        this.detector = TripProcessor.create(tripStore, eventLog, this.context);
        this.beaconScanner = new BeaconScanner(this.context, settingsWatcher);
        this.beaconScanner.initialize(this.context);
        // The controller gets this manager so its state transitions can call back into start, stop
        // and the maybe-in-drive methods.
        this.processor = new TripController(mode, this, eventLog, detector, this.context);
        this.phoneStateListener = new DataPointReceiver(this);
        // The receiver is unregistered from the same broadcaster in dispose and disposeForced.
        this.phoneStateListener.register(this.broadcaster);

        // Taken before PartialTripFixer is built so the fixer and this manager share the same
        // boundary between stored and live data.
        startTimestamp = TimeSource.now();
        this.partialTripManager =
                new PartialTripFixer(this.context, this.tripStore, database, eventLog, startTimestamp);
        this.tripMonitor = new VehicleTaggingManager(context, this.tripStore);
    }

    /**
     * Starts the event manager if it is not running yet.
     */
    private synchronized void startReplay(long timestamp) {
        // Runs only once per drive. A second call while the EventManager is running ignores its
        // timestamp, so detection keeps the start time of the first call.
        if (finalizer == null) {
            Context context = this.context;
            DataStore tripStore = this.tripStore;
            SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
            TripProcessor detector = this.detector;
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
            finalizer = new EventManager(context, tripStore, broadcaster, sdkConfig, detector);
            finalizer.startEventDetection(timestamp);
        }
    }

    /**
     * Publishes a fresh drive snapshot every TIMEOUT_MILLIS while its drive is current. Start and
     * resume call run() directly once, and each run reposts itself through ThreadHandlers.
     */
    public final class TripTimeoutTask implements Runnable {
        private final long tripTimestamp;

        private TripTimeoutTask(long tripTimestamp) {
            this.tripTimestamp = tripTimestamp;
        }

        @Override
        public final void run() {
            // Matching on the trip start timestamp ends the repeat cycle once the drive is stopped
            // (activeDrive null) or replaced by another drive.
            if (activeDrive != null &&
                    activeDrive.trip.timestamp == tripTimestamp) {
                ActiveDriveHolder activeDriveHolder = new ActiveDriveHolder();
                // A new holder is made on each tick, so SdkManager's provider always carries the
                // snapshot built at that moment.
                activeDriveHolder.setActiveDrive(activeDrive.buildDriveInfo());
                SdkManager impl = SdkManager.currentInstance();
                if (impl != null) {
                    impl.setDriveInfoProvider(activeDriveHolder);
                }
                //Run it again later:
                ThreadHandlers.postDelayed(TripManager.this.context,
                        this,
                        getTimeoutMillis());
            }
        }
    }

    /**
     * Coarse wakelock held for the duration of a drive.
     */
    public final class WakeLockHolder {
        /**
         * Set on each acquire, even when no lock was created, and read by release to report how
         * long the lock was held.
         */
        long acquireTimeMillis;
        PowerManager.WakeLock lock = null;

        private WakeLockHolder() {}

        @SuppressLint("WakelockTimeout")
        public final void acquire() {
            PowerManager powerManager = (PowerManager) TripManager.this.context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }

            // Acquired without a timeout, so only release() ends it. Start, resume and trip end
            // call release when the config flag is off or the drive finishes.
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.gallevo.sdk:zd_wakelock");
            if (lock != null) {
                lock.acquire();
            }
            acquireTimeMillis = TimeSource.now();
        }

        public final void release() {
            if (lock != null) {
                // The duration is reported only when a lock was actually held. For example,
                // acquired at 1,000 and released at 61,000 broadcasts 60,000 ms.
                lock.release();
                sendWakeLockEvent(TimeSource.now() - acquireTimeMillis);
                // Cleared so a second release() call does nothing.
                lock = null;
            }
        }
    }

    /**
     * 10 seconds, that is 10,000 ms between TripTimeoutTask runs.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

    public static long getTimeoutMillis() {
        return TIMEOUT_MILLIS;
    }

    public final ActiveTrip currentActiveDrive() {
        // activeDrive is mutated under the monitor by main-looper callers, so reads are limited to
        // that looper.
        LooperAssertions.assertOnMainLooper();
        return activeDrive;
    }

    public final TripController getProcessor() {
        return processor;
    }

    public final void setLastActivityTimestamp(long timestamp) {
        this.lastActivityTimestamp = timestamp;
    }

    /**
     * Decides how a stored partial trip is picked back up when the controller starts. With no
     * valid partial trip, it does a plain controller start with the given state.
     */
    public final synchronized void handlePartialTrip(
            DriveState state,
            String appMessage,
            RecognizedActivityPair activityPair) {
        PartialTrip partialTrip = PartialTripFixer.getLastValidPartialTrip(tripStore, startTimestamp);
        if (partialTrip == null) {
            processor.start(state, appMessage, activityPair);
            return;
        }

        // A gap of five minutes or more ends the partial trip instead of resuming it.
        Long timeExceeded = partialTripManager.getGapSinceLastGps(partialTrip);
        // -1 from getGapSinceLastGps skips this check. For example, a gap of 420,000 ms starts the
        // controller in PARTIAL_TRIP and switches straight to END, so the stored trip is closed
        // rather than resumed, and no resume broadcast is sent.
        if (timeExceeded != -1 && timeExceeded >= 300000L) {
            processor.start(DriveState.PARTIAL_TRIP, null, new RecognizedActivityPair(partialTrip.tripStartReason));
            processor.switchState(DriveState.END);
            return;
        }

        String resumeReason = DriveDetectionSource.Auto.name();

        if (timeExceeded == -1) {
            // When the gap is unknown, the time since the last GPS is reported in the resume event
            // instead.
            timeExceeded = partialTripManager.getTimeSinceLastGps(partialTrip);
        }

        // Auto-started trips go back to IN_DRIVE only when an SdkManager instance exists, location
        // permission is held and location is enabled. Otherwise they end at once, but the resume
        // event below is still broadcast.
        if (partialTrip.isAutoStart()) {
            processor.start(DriveState.PARTIAL_TRIP, null, new RecognizedActivityPair(partialTrip.tripStartReason));
            SdkManager sdk = SdkManager.getInstance(context);
            if (sdk != null) {
                if (AndroidApi.hasLocationPermission(context) && BeaconUtility.isLocationEnabled2(context)) {
                    processor.switchState(DriveState.IN_DRIVE);
                } else {
                    processor.switchState(DriveState.END);
                }
            } else {
                processor.switchState(DriveState.END);
            }
        } else {
            processor.start(DriveState.PARTIAL_TRIP, null, new RecognizedActivityPair(partialTrip.tripStartReason));
            resumeReason = DriveDetectionSource.Manual.name();
            // Manual trips are resumed under the stored tracking id, and the reason becomes
            // Manual.
            processor.startManualDrive(partialTrip.trackingId);
        }

        // The event carries the resume reason name and the gap or elapsed time in milliseconds
        // computed above.
        NamedTimestamp driveResumeEvent = new NamedTimestamp(resumeReason, timeExceeded);
        Intent intent = new Intent();
        intent.setAction("drive_resumes_event");
        intent.putExtra("drive_resumes_event", driveResumeEvent);
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Rebuilds the in-memory drive from the last valid PartialTrip after the manager was recreated
     * mid-trip. It replays stored data up to startTimestamp, then switches to live sensors.
     */
    public final void resumeActiveDrive() {
        synchronized (this) {
            LooperAssertions.assertOnMainLooper();

            PartialTrip partialTrip = PartialTripFixer.getLastValidPartialTrip(tripStore, startTimestamp);
            if (partialTrip == null) {
                return;
            }

            if (activeDrive != null) {
                GallevoLogger.logDebugTagged("TripManager",
                        "resumeActiveDrive",
                        "Tried to resume a drive without stopping the last one");
                return;
            }

            SdkManager z = SdkManager.getInstance(context);
            if (z != null) {
                // The meaning of the second argument is set by SdkManager and is passed through
                // unchanged.
                boolean okay = z.awaitTaskCompletion(context, 1);
                // Unlike startNewActiveDrive, a failed service start aborts here, before any state
                // changes. When SdkManager is null, the resume goes ahead.
                if (!okay) {
                    GallevoLogger.logDebugTagged("TripManager",
                            "resumeActiveDrive",
                            "Failed to start the trip service. Drive resume failed.");
                    return;
                }
            }

            GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
            // The config flag decides on every resume whether a wakelock is held. Turning the flag
            // off releases a lock left from a previous drive.
            if (CleanupConfigParser.isFeatureEnabled(database.getSdkConfig())) {
                GallevoLogger.logDebugTagged("TripManager", "resumeActiveDrive", "Acquiring wakelock");
                if (wakeLock == null) {
                    wakeLock = new WakeLockHolder();
                    wakeLock.acquire();
                }
            } else {
                GallevoLogger.logDebugTagged("TripManager", "resumeActiveDrive", "NOT Acquiring wakelock");
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }

            // Idle-time collectors and scans are stopped before the drive objects exist. They are
            // restarted below in drive mode.
            stopLocationUpdates();
            stopSensorTracking();
            stopTripSaver();
            stopScanTask();
            BeaconLogger.stopBeaconScan(context);
            GallevoLogger.logDebugTagged("TripManager", "resumeActiveDrive", "stopBeaconScan method was called on resume of an active drive.");

            // The ActiveTrip takes the stored start time, tracking id, session, insurance period,
            // start reason and vehicle type, so the resumed trip keeps its identity.
            activeDrive = ActiveTrip.create(partialTrip.timestamp,
                                            partialTrip.trackingId,
                                            partialTrip.sessionId,
                                            partialTrip.insurancePeriod,
                                            partialTrip.tripStartReason,
                                            this.context,
                                            partialTrip.vehicleType);
            database.setCurrentVehicleType(partialTrip.vehicleType);

            BluetoothConnectionTracker.updateConnectedBluetoothDevicesBeforeTripStart(context);

            // Must precede replayTripData, which reads the EventManager's phone detectors.
            startReplay(partialTrip.timestamp);

            detector.startTrip(partialTrip.timestamp,
                    partialTrip.tripStartReason,
                    TripUtil.getTripSettings(partialTrip, context),
                    partialTrip.isAutoStart(),
                    true,
                    TripUtil.isFeatureEnabled(context));

            // Only GPS is replayed when the trip started more than 90 minutes ago.
            boolean gpsOnly = (TimeSource.now() - partialTrip.timestamp) > 5400000L;
            // The replay window ends at startTimestamp; samples after that come through the live
            // process methods.
            replayTripData(finalizer.getPhoneDetectors(), partialTrip.timestamp, startTimestamp, gpsOnly);

            startSensorTracking();
            startLocationUpdates();
            // Re-entering the monitor already held here is allowed. tripWatcher is created only if
            // no earlier drive left one running.
            synchronized (this) {
                if (tripWatcher == null) {
                    tripWatcher = ServiceFactory.createTripStore(context, tripStore);
                    tripWatcher.startUpdates();
                }
            }
            if (finalizer.isPhoneTapActive()) {
                startScanTask();
            }

            tripMonitor.startTagging();

            timeoutTask = new TripTimeoutTask(partialTrip.timestamp);
            // The first run happens synchronously so a snapshot is published right away. Later
            // runs are posted every 10 s.
            timeoutTask.run();

            GPS lastGps = activeDrive.lastGps;
            // This local shadows the startTimestamp field, so the event starts at the last GPS
            // time (or the trip start) and ends at the field value, when this manager was built.
            long startTimestamp = lastGps == null?
                    partialTrip.timestamp : lastGps.timestamp;
            Event.Builder eventBuilder =
                    new Event.Builder(EventType.MissingTripSection, null, startTimestamp, false)
                            .setTimestampEnd(this.startTimestamp);
            // Start and end share the last known position because nothing was recorded in between.
            // With no GPS, the event has no location.
            if (lastGps != null) {
                eventBuilder.setStartLocation(lastGps.latitude, lastGps.longitude);
                eventBuilder.setEndLocation(lastGps.latitude, lastGps.longitude);
            }
            Event missingSection = eventBuilder.build();

            tripStore.save(missingSection);
            // The event is saved before callbacks are notified, so listeners can read it from the
            // store.
            SdkCallbackManager2.notifyTripEvent(context, activeDrive.trip, missingSection);

            PendingJobRunner pendingJobRunner = new PendingJobRunner(context);
            pendingJobRunner.runPendingJobs();

            GallevoLogger.logDebugTagged("TripManager", "resumeActiveDrive", "Resumed active drive");
        }
    }

    /**
     * Starts a tentative trip on the controller's driveSettingsManager for the maybe-in-drive
     * state, with tap scanning running. A second call before endTripForMaybeInDrive only logs.
     */
    public final void startTripForMaybeInDrive(long timestamp) {
        if (!maybeInDrive) {
            startScanTask();
            processor.driveSettingsManager.startTrip(timestamp, DriveDetectionSource.Auto, null, true, false, false);
            maybeInDrive = true;
            GallevoLogger.logDebugTagged("TripManager",
                    "startNewTripProcessorForMaybeInDriveState",
                    "Started trip for Maybe in drive state");
        } else {
            GallevoLogger.logDebugTagged("TripManager",
                    "startNewTripProcessorForMaybeInDriveState",
                    "Cannot restart a trip");
        }
    }

    public final void endTripForMaybeInDrive(long timestamp, String appEventMessage) {
        if (maybeInDrive) {
            // The end reason is parsed from the app event message, with no active drive object
            // involved.
            processor.driveSettingsManager.endTrip(timestamp, null, TripUtil.parseTripEndReason(appEventMessage));
            stopScanTask();
            maybeInDrive = false;
            GallevoLogger.logDebugTagged("TripManager",
                    "endTripProcessorForMaybeInDriveState",
                    "Stopping trip for Maybe in drive state");
        } else {
            GallevoLogger.logDebugTagged("TripManager",
                    "endTripProcessorForMaybeInDriveState",
                    "Called stop trip for Maybe in drive state without start");
        }
    }

    /**
     * Starts a fresh drive at now, or at tripOverrideTimestamp when one is given. It persists a
     * PartialTrip at once so a restarted process can resume it through resumeActiveDrive.
     */
    public final synchronized void startNewActiveDrive(
            String appMessage,
            Long tripOverrideTimestamp,
            DriveDetectionSource driveDetectionSource) {
        LooperAssertions.assertOnMainLooper();

        if (activeDrive != null) {
            GallevoLogger.logDebugTagged("TripManager",
                    "startNewActiveDrive",
                    TripManager.class.getName() + ":Tried to start a new active drive without stopping the last one");
            return;
        }

        SdkManager z = SdkManager.getInstance(context);
        if (z != null) {
            boolean okay = z.awaitTaskCompletion(context, 1);
            // Unlike resumeActiveDrive, a failed service start is only logged and the drive still
            // starts.
            if (!okay) {
                GallevoLogger.logDebugTagged("TripManager",
                        "startNewActiveDrive",
                        "Failed to start the trip service in IN_DRIVE.");
            }
        }

        GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
        if (CleanupConfigParser.isFeatureEnabled(database.getSdkConfig())) {
            GallevoLogger.logDebugTagged("TripManager", "startNewActiveDrive", "Acquiring wakelock");
            if (wakeLock == null) {
                wakeLock = new WakeLockHolder();
                wakeLock.acquire();
            }
        } else {
            GallevoLogger.logDebugTagged("TripManager", "startNewActiveDrive", "NOT Acquiring wakelock");
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }

        stopLocationUpdates();
        stopSensorTracking();
        stopTripSaver();
        stopScanTask();
        BeaconLogger.stopBeaconScan(context);
        GallevoLogger.logDebugTagged("TripManager", "startNewActiveDrive", "stopBeaconScan method was called on start of a new active drive.");


        // An override lets a drive begin in the past. Auto-started drives then replay stored
        // samples from that time up to now.
        long timestamp = tripOverrideTimestamp == null
                ? TimeSource.now() : tripOverrideTimestamp;

        GallevoConfiguration configuration = GallevoSharedPreferences.getInstance(context).getGallevoConfiguration();
        // Stays Unknown when there is no configuration or no vehicle type in the driver
        // attributes.
        VehicleType vehicleType = VehicleType.Unknown;
        if (configuration != null) {
            GallevoVehicleType configuredVehicleType =
                    configuration.getDriverAttributes().getVehicleType();
            if (configuredVehicleType != null) {
                vehicleType = VehicleType.findByValue(GallevoUtils.toVehicleTypeValue(configuredVehicleType));
            }
        }

        database.setCurrentVehicleType(vehicleType);

        BluetoothConnectionTracker.updateConnectedBluetoothDevicesBeforeTripStart(context);

        // Here the EventManager starts before the ActiveTrip exists, and the replay below uses its
        // full detector list rather than the phone-only list used on resume.
        startReplay(timestamp);

        activeDrive = ActiveTrip.create(
                timestamp, appMessage, database.getSessionId(), database.getInsurancePeriod(),
                driveDetectionSource, this.context, vehicleType);

        // Get the trip settings and start the trip
        detector.startTrip(timestamp, driveDetectionSource, TripUtil.getTripSettings(activeDrive.trip, context),
                activeDrive.trip.isAutoStart(), true, TripUtil.isFeatureEnabled(context));
        // Each enabled detector is recorded with the trip start time and the true flag. Trip end
        // records the DVP feature entry with false.
        CStringList detectorNames = detector.getEnabledDetectorNames();
        for (int i = 0; i < detectorNames.size(); i++) {
            detector.addDetectorInfo(detectorNames.getString(i), timestamp, true);
        }
        // The flag and the committed PartialTrip make this drive resumable if the process dies.
        // stopAndSaveActiveDrive clears both.
        database.setPartialTripExists(true);
        tripStore.save(new PartialTrip(activeDrive.trip));
        tripStore.commit(true);
        // Manual drives start with no replay. Only auto-started drives feed stored samples from
        // the trip start up to now into the detectors.
        if (activeDrive.trip.isAutoStart()) {
            GallevoLogger.logDebugTagged("TripManager", "startNewActiveDrive", "Replaying data on trip start");
            replayTripData(finalizer.getDetectors(), timestamp, TimeSource.now(), false);
        }

        startSensorTracking();
        startLocationUpdates();

        synchronized (this) {
            if (tripWatcher == null) {
                tripWatcher = ServiceFactory.createTripStore(context, tripStore);
                tripWatcher.startUpdates();
            }
        }

        if (finalizer.isPhoneTapActive()) {
            startScanTask();
        }

        tripMonitor.startTagging();

        timeoutTask = new TripTimeoutTask(timestamp);
        timeoutTask.run();

        PendingJobRunner pendingJobRunner = new PendingJobRunner(context);
        pendingJobRunner.runPendingJobs();

        GallevoLogger.logDebugTagged("TripManager", "startNewActiveDrive", "Started active drive.");
    }

    /**
     * Runs only when the config has a phone tap event and the device supports it. Creation is
     * repeated inside the posted runnable because a stop posted earlier may have cleared
     * pendingTask by the time it runs.
     */
    private void startScanTask() {
        GallevoSharedPreferences database = SdkManager.currentInstance().getSdkDatabase();
        SdkConfig sdkConfig = database.getSdkConfig();
        if (PhoneScreenTapDetector.hasPhoneTapEvent(context, sdkConfig)) {
            if (PhoneScreenTapDetector.isSupportedOnDevice(context)) {
                if (pendingTask == null) {
                    pendingTask = new PhoneScreenTapManager(context);
                }
                // Posting to the main looper keeps start and stop in call order, since
                // stopScanTask posts to the same looper.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingTask == null) {
                            pendingTask = new PhoneScreenTapManager(context);
                        }
                        pendingTask.start();
                    }
                });
            }
        }
    }

    /**
     * Posts only if a manager exists at call time. The runnable re-reads the field, so it stops
     * whatever instance is current when it runs.
     */
    private void stopScanTask() {
        if (pendingTask != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final PhoneScreenTapManager task = pendingTask;
                    if (task !=  null) {
                        task.stop();
                        pendingTask =  null;
                    }
                }
            });
        }
    }

    /**
     * Ends the current drive, saves the finished Trip and tears down all drive-time collection. It
     * does nothing when no drive is active.
     */
    public final void stopAndSaveActiveDrive(String appMessage) {
        LooperAssertions.assertOnMainLooper();
        synchronized (this) {
            if (activeDrive == null) {
                return;
            }

            // -1 means no usable end time. For auto-started trips, a last valid GPS at or before
            // the trip start is also discarded.
            long timestampOfTripEnd = -1;
            if (activeDrive.isManual) {
                timestampOfTripEnd = TimeSource.now();
            } else {
                if (activeDrive.lastValidGps != null) {
                    timestampOfTripEnd = activeDrive.lastValidGps.timestamp;
                    if (timestampOfTripEnd <= activeDrive.trip.timestamp) {
                        timestampOfTripEnd = -1;
                    }
                }
            }

            long collisionTimestamp = detector.getLastCollisionTimestamp();
            // The end is pushed out to cover the last collision. For example, last valid GPS at
            // 1,000,500 and a collision at 1,000,900 give 1,000,900.
            timestampOfTripEnd = Math.max(collisionTimestamp, timestampOfTripEnd);
            if (appMessage.equals("MaxTripTime")) {
                // End the trip one second before the 16 hour limit.
                long maxTripDurationMs = 16*60*60*1000 - 1000;
                timestampOfTripEnd = activeDrive.trip.timestamp + maxTripDurationMs;
            }

            if (activeDrive.isManual) {
                detector.endTrip(timestampOfTripEnd, activeDrive.getHighFreqGps(), TripUtil.parseTripEndReason(appMessage));
                activeDrive.finish(appMessage, true, tripStore, timestampOfTripEnd);
                // For manual drives the detector's type is ignored and finish is told the end is
                // not pending.
                activeDrive.trip.tripTypeV2 = TripType.Drive;
            } else {
                TripType type = detector.endTrip(timestampOfTripEnd, activeDrive.getHighFreqGps(), TripUtil.parseTripEndReason(appMessage));
                activeDrive.trip.tripTypeV2 = type;
                boolean endPending = detector.isTripEndPending();
                // Auto-started trips take the type and the pending flag from the detector.
                activeDrive.finish(appMessage, endPending, tripStore, timestampOfTripEnd);
            }

            // Manual trips record the end time itself as the decision time. Auto trips record the
            // moment of this call.
            activeDrive.trip.tripEndDecisionTimestamp = activeDrive.isManual
                    ? timestampOfTripEnd : TimeSource.now();

            SdkManager z = SdkManager.getInstance(context);
            if (z != null) {
                // Clearing the provider means consumers no longer see the ended drive. The
                // TripTimeoutTask stops too once activeDrive is set to null below.
                z.setDriveInfoProvider(null);
            }
            Trip trip = activeDrive.trip;

            long timestampEnd = trip.timestampEnd;
            synchronized (this) {
                if (finalizer != null) {
                    // The EventManager is stopped at the trip's end time and dropped, so the next
                    // start or resume builds a new one.
                    finalizer.stopDetection(timestampEnd);
                    finalizer = null;
                }
            }

            stopSensorTracking();
            stopTripSaver();
            stopScanTask();
            // The Teardown message takes the release path, which calls each collector's
            // initialize(context) instead of stop(context).
            if ("Teardown".equals(appMessage)) {
                releaseLocationUpdates();
            } else {
                stopLocationUpdates();
            }

            GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);
            trip.state = Trip.State.ENDED;
            trip.nonIdleTimeMillis = detector.getSummary().getNonIdleTimeMilliseconds();
            trip.mountFraction = detector.getSummary().getCarMountFraction();
            trip.phonePosition = TripUtil.getMountType(trip);
            // Overwrites the type set from the detector above, so the stored type is the one from
            // TripUtil.classifyTripType.
            trip.tripTypeV2 = TripUtil.classifyTripType(tripStore, trip);
            PartialTrip partialTrip = tripStore.find(PartialTrip.class, trip.timestamp);
            // Turn counts come from the PartialTrip saved during the drive. If it is missing, the
            // counts are zero and an error is logged.
            if (partialTrip == null) {
                String message = "Partial trip not found in db for trip with start timestamp " +
                        trip.timestamp + " at trip end";
                new IllegalStateException(message);
                GallevoLogger.logError("TripManager", "stopAndSaveActiveDrive", message);
                trip.numLeftTurns = 0;
                trip.numRightTurns = 0;
            } else {
                trip.numLeftTurns = partialTrip.numLeftTurns;
                trip.numRightTurns = partialTrip.numRightTurns;
            }
            TripUtil.finalizeTrip(database, tripStore, trip);
            // The finalized trip is committed before the latency metric, the partial trip cleanup
            // and the end callbacks.
            tripStore.commit(true);

            SdkManager.currentInstance().getPeriodRecorder().saveTripInternalData("tripEndLatency",
                    TimeSource.now() - trip.timestampEnd, trip.timestamp);

            DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US);
            if (trip.isValid) {
                String debugMessage = new StringBuilder()
                        .append("Trip saved from ")
                        .append(format.format(new Date(trip.timestamp)))
                        .append(" to ")
                        .append(format.format(new Date(trip.timestampEnd)))
                        .append(" d=")
                        .append(((Double) trip.distance).toString())
                        .toString();
                GallevoLogger.logDebugTagged("TripManager", "stopAndSaveActiveDrive", debugMessage);
            } else {
                String debugMessage = new StringBuilder()
                        .append("Trip is invalid and discarded from ")
                        .append(format.format(new Date(trip.timestamp)))
                        .append(" to ").append(format.format(new Date(trip.timestampEnd)))
                        .append(" d=")
                        .append(((Double) trip.distance).toString())
                        .toString();
                GallevoLogger.logDebugTagged("TripManager", "stopAndSaveActiveDrive", debugMessage);
            }

            // Deletes stored PartialTrip records bounded by 0 and this trip's start timestamp,
            // then clears the partial-trip flag set at start.
            tripStore.deleteDataPoints(PartialTrip.class, 0, trip.timestamp, -1);
            database.setPartialTripExists(false);
            // From here a new drive can start or resume, and this drive's TripTimeoutTask stops
            // rescheduling.
            activeDrive = null;

            tripMonitor.getVehiclePoint(trip.timestamp);

            CTripFeatures debugFeatures = detector.getFeatures();
            TripUtil.saveAdditionalInfoDebugData(database, trip, context);
            JSONObject bluetoothDebugData =
                    TripUtil.buildBluetoothDebugData(context, database, tripStore, trip);
            TripUtil.saveTripFeatures(debugFeatures, database, trip, context);

            // The detector feature key is supplied by the native library and used as returned.
            String dvpFeatureStringKey = cdetectorlibJNI.sc07df83();
            if (debugFeatures.hasFeature(dvpFeatureStringKey)) {
                String dvpFeaturesJsonString = debugFeatures.getFeatureValue(dvpFeatureStringKey);
                // Add bluetooth active durations to DVP features
                try {
                    // If the feature string is not valid JSON, the exception is logged and the
                    // unmodified string is kept for saving below.
                    JSONObject dvpFeaturesJsonObject = new JSONObject(dvpFeaturesJsonString);
                    dvpFeaturesJsonObject.put("BluetoothActiveDurationsInfo", bluetoothDebugData);
                    dvpFeaturesJsonString = dvpFeaturesJsonObject.toString();
                } catch (JSONException e) {
                    GallevoLogger.logDebugWithThrowable("TripManager", "stopAndSaveActiveDrive", e,
                            "JsonException while adding bluetooth active durations to DVP Features");
                }

                TripDetectionSdkConfig tripDetectionConfig = database.getSdkConfig().tripDetection;
                boolean supportsUploads = ClientRoles.supportsUploads(tripDetectionConfig);

                // DVP features are handled only when the trip detection config supports uploads.
                if (supportsUploads) {
                    boolean inServerMode = ClientRoles.isServerMode(tripDetectionConfig);
                    boolean isClientInServerMode = ClientRoles.isClientMode(tripDetectionConfig);

                    boolean usingOnServerTopV2Classifier = inServerMode || isClientInServerMode;
                    // In server or client mode, the merged features are saved as
                    // TripAdditionalInfo keyed by the trip start time. Otherwise only a detector
                    // info entry is recorded.
                    if (usingOnServerTopV2Classifier) {
                        TripAdditionalInfo debugForTagging = new TripAdditionalInfo();
                        debugForTagging.tripFeaturesForDvp =
                                dvpFeaturesJsonString;
                        debugForTagging.timestamp = trip.timestamp;
                        tripStore.save(debugForTagging);
                    } else {
                        detector.addDetectorInfo(cdetectorlibJNI.sc07df83(), trip.timestamp, false);
                    }
                }
            }

            tripMonitor.stopTagging();

            // Bluetooth debug data is saved only when the config's location flag is on. The
            // generated device ids are cleared after every trip either way.
            if (CleanupConfigParser.isLocationEnabled(database.getSdkConfig())) {
                TripUtil.saveBluetoothDebugData(context, database, trip, bluetoothDebugData);
            }
            database.clearGeneratedBluetoothDeviceIds();

            String driverId = database.getDriverId();
            SdkCallbackManager2.notifyTripEnd(context, trip, driverId);
            if (trip.isValid) {
                // Only valid trips schedule an upload. Invalid ones are still finalized and
                // reported to the end callback.
                JobScheduleUtils.scheduleUploadTask(context, eventLog);
            }

            // The wakelock is released last, after all trip-end work.
            if (wakeLock != null) {
                GallevoLogger.logDebugTagged("TripManager", "stopAndSaveActiveDrive", "Releasing wakelock on trip end");
                wakeLock.release();
                wakeLock = null;
            }

            GallevoLogger.logDebugTagged("TripManager", "stopAndSaveActiveDrive", "Stopped active drive");
        }
    }

    /**
     * True only when a drive has run for 16 hours (57,600,000 ms) or more and the controller
     * reports it is started.
     */
    private boolean isTripOverMaxDuration() {
        if (activeDrive != null) {
            // 16 hours
            if (TimeSource.now() - activeDrive.trip.timestamp >= 57600000L) {
                return TripController.isStarted(processor);
            }
        }
        return false;
    }

    /**
     * @param gps A GPS point
     */
    public final synchronized void processGps(GPS gps) {
        // Only logs; the point is still processed below.
        if (isTripOverMaxDuration()) {
            GallevoLogger.logDebugTagged("TripManager",
                    "processGPS",
                    "Duration of trip is beyond maximum limit. Could not process the GPS point.");
        }
        // The drive and its published snapshot are updated before the detector and the controller
        // see the point.
        if (activeDrive != null) {
            activeDrive.addGps(gps);
            // Since activeDrive can be updated with a new gps point, lets notify
            // the latest ActiveDrive information to all registered consumers.
            SdkManager impl = SdkManager.currentInstance();
            if (impl != null && impl.getDriveInfoProvider() != null) {
                impl.getDriveInfoProvider().setActiveDrive(activeDrive.buildDriveInfo());
            }
        }

        // Process gps for first drive detector
        if (detector != null && detector.isTripActive2()) {
            detector.processGps(gps);
        }

        // Process gps for second drive detector
        if (processor != null) {
            processor.processGps(gps);
        }
    }

    public final void saveGps(GPS gps) {
        // Requires an active drive; activeDrive.trip is read without a check.
        SdkCallbackManager2.notifyTripLocation(context, activeDrive.trip, gps);
    }

    public final synchronized void processHighFreqGps(HighFreqGps highFreqGps) {
        // Only logs; the point is still processed below.
        if (isTripOverMaxDuration()) {
            GallevoLogger.logDebugTagged("TripManager",
                    "processHighFreqGps",
                    "Duration of trip is beyond maximum limit. Could not process the High Freq GPS point.");
        }
        // Unlike processGps, the detector sees the point before the active drive stores it.
        if (detector != null && detector.isTripActive2()) {
            detector.processHighFreqGps(highFreqGps);
        }

        if (activeDrive != null) {
            activeDrive.setHighFreqGps(highFreqGps);
        }

        if (processor != null) {
            processor.processHighFreqGps(highFreqGps);
        }
    }

    public final synchronized void processMotion(Motion motion) {
        // Only logs; the sample is still processed below unless filtered.
        if (isTripOverMaxDuration()) {
            GallevoLogger.logDebugTagged("TripManager",
                    "processMotion",
                    "Duration of trip is beyond maximum limit. Could not process the Motion point.");
        }
        // Motion samples are skipped during an auto-started drive when the motion filter applies.
        if (activeDrive != null && activeDrive.trip.isAutoStart()) {
            if (MotionFilter.shouldSkipMotion(context)) {
                return;
            }
        }

        // Process motion for drive detector
        if (detector != null && detector.isTripActive2()) {
            detector.processMotion(motion);
        }

        // Process motion for maybe in car detector
        if (processor != null) {
            processor.processMotion(motion);
        }
    }

    /**
     * Turns replay mode on and stores each point with the false flag. A null list still turns
     * replay mode on. Replay mode stays on until stopReplaying.
     */
    public final synchronized void replayGpsList(List<GPS> gpsList) {
        tripStore.setReplaying(true);
        if (gpsList != null) {
            for (GPS gps : gpsList) {
                tripStore.saveGps(gps, false);
            }
        }
    }

    /**
     * This processes all the data points to the drive processors for the duration
     * of the trip till the end time.
     *
     * @param tripStartTime  The time we want to start replay from
     * @param gpsDataOnly Process only the GPS points if set to true
     */
    private void replayTripData(List<DriveEventHandler> listeners, long tripStartTime, long endTime, boolean gpsDataOnly) {
        // Pushes stored samples between tripStartTime and endTime through a DriveDataDispatcher to
        // the given listeners, the detector and the active drive. A null iterator means that
        // stream is not replayed.
        GallevoLogger.logDebugTagged("TripManager", "replayTripData", "Replaying data");
        DriveDataDispatcher replayer = new DriveDataDispatcher(
                activeDrive, detector, listeners);
        // GPS and high-frequency GPS are replayed in every mode.
        GpsAccuracyIterator<GPS> gpsIterator =
                new GpsAccuracyIterator<>(tripStore, tripStartTime, endTime, true, GPS.class);
        PagedDataIterator<Motion> motionIterator = null;
        PagedDataIterator<PhoneScreenTap> tapIterator = null;
        GpsAccuracyIterator<HighFreqGps> highFreqGpsIterator =
                new GpsAccuracyIterator<>(tripStore, tripStartTime, endTime, false, HighFreqGps.class);
        // In GPS-only mode, motion and tap iterators stay null.
        if (gpsDataOnly) {
            GallevoLogger.logDebugTagged("TripManager", "replayTripData", "Replaying only GPS data");
            detector.setOverrideFlag(true);
            replayer.process(gpsIterator, motionIterator, tapIterator, highFreqGpsIterator);
        } else {
            // Motion is replayed only while the dispatcher is detecting. Taps are replayed only
            // when it has a trip listener.
            if (replayer.isDetecting()) {
                motionIterator = new PagedDataIterator<>(tripStore, Motion.class, tripStartTime, endTime);
            }
            if (replayer.hasTripListener()) {
                // Taps start at the timestamp returned for the window rather than at
                // tripStartTime.
                long tapStartTime = TripUtil.getPhoneTapEndTimestamp(tripStore, tripStartTime, endTime);
                tapIterator = new PagedDataIterator<>(tripStore, PhoneScreenTap.class, tapStartTime, endTime);
            }
            detector.setOverrideFlag(true);
            replayer.process(gpsIterator, motionIterator, tapIterator, highFreqGpsIterator);
        }
        // The override flag is set only for the duration of the replay and cleared before live
        // samples resume.
        detector.setOverrideFlag(false);
    }

    public final synchronized void processDistractedDrivingPhoneState(DistractedDrivingPhoneState phoneState) {
        if (isTripOverMaxDuration()) {
            GallevoLogger.logDebugTagged("TripManager",
                    "processDistractedDrivingPhoneState",
                    "Duration of trip is beyond maximum limit. Could not process the DistractedDrivingPhoneState point.");
        }
        // Phone state goes only to the detector, and only while its trip is active.
        if (detector != null && detector.isTripActive2()) {
            detector.processPhoneState(phoneState);
        }
    }

    public final synchronized void processRecognizedActivity(RecognizedActivity activity) {
        if (stopped) {
            new IllegalStateException("TripManager is stopped.");
            return;
        }

        // Strictly older activities are dropped. For example, with a last timestamp of 5,000, an
        // activity at 4,999 is ignored and one at 5,000 is processed.
        if (lastActivityTimestamp > activity.generatedAtTimestamp) {
            GallevoLogger.logDebugTagged("TripManager",
                    "processRecognizedActivity",
                    "Ignoring out of order activity points");
            return;
        }

        // Activities with a tilting confidence of 100 are dropped without moving
        // lastActivityTimestamp.
        if (activity.getTiltingConfidence() == 100) {
            return;
        }

        processor.processRecognizedActivity(activity);
        lastActivityTimestamp = activity.generatedAtTimestamp;
    }

    public final synchronized void startLocationUpdates() {
        // An existing GPS collector is kept and set to a one-second interval. A new one is real
        // only when Google Play services are available; otherwise it is a no-op listener.
        if (gpsUpdates == null) {
            Context appContext = context;
            DataStore dataStore = tripStore;
            SensorComponent old = MobileServicesUtility.isGmsAvailable(appContext)
                    ? LocationUpdateManager.create(appContext, dataStore) : new NoOpListener2();
            gpsUpdates = old;
            gpsUpdates.start(context);
        } else {
            gpsUpdates.setInterval(TimeConstants.getOneSecondMillis());
        }

        // The activity-side provider is created and started on every call.
        activityUpdates = ServiceFactory.createHmsLocationProvider(context, tripStore);
        activityUpdates.start(context);

        // Stored-location and high-frequency collectors run only when the SDK config's debug flag
        // is set. A running high-frequency collector is set to 500 ms.
        if (CleanupConfigParser.isDebugEnabled(GallevoSharedPreferences.getInstance(context).getSdkConfig())) {
            sensorUpdates = ServiceFactory.createStoredLocationProvider(context, tripStore);
            sensorUpdates.start(context);
            if (highFreqUpdates == null) {
                Context appContext = context;
                DataStore dataStore = tripStore;
                SensorComponent old = MobileServicesUtility.isGmsAvailable(appContext)
                        ? LocationUpdateManager.createHighFrequency(appContext, dataStore) : new NoOpListener2();
                highFreqUpdates = old;
                highFreqUpdates.start(context);
            } else {
                highFreqUpdates.setInterval(500L);
            }
        }
    }

    /**
     * Used at Teardown in place of stopLocationUpdates. It calls initialize(context) on each
     * collector and then drops it.
     */
    public final synchronized void releaseLocationUpdates() {
        if (gpsUpdates != null) {
            gpsUpdates.initialize(context);
            gpsUpdates = null;
        }
        if (highFreqUpdates != null) {
            highFreqUpdates.initialize(context);
            highFreqUpdates = null;
        }
        if (activityUpdates != null) {
            activityUpdates.initialize(context);
            activityUpdates = null;
        }
        if (sensorUpdates != null) {
            sensorUpdates.initialize(context);
            sensorUpdates = null;
        }
    }

    public final synchronized void startSensorTracking() {
        // Idempotent: a running tracker is kept.
        if (sensorTracker == null) {
            sensorTracker = ServiceFactory.createEventStore(context, tripStore);
            sensorTracker.start();
        }
    }

    public final synchronized void stopSensorTracking() {
        if (sensorTracker != null) {
            sensorTracker.stop();
            sensorTracker = null;
        }
    }

    /**
     * Stops and drops each running collector. Null fields are skipped, so repeated calls do
     * nothing.
     */
    public final synchronized void stopLocationUpdates() {
        GallevoLogger.logDebugTagged("TripManager", "stopLocationUpdates", "Stopping Location Updates");
        if (gpsUpdates != null) {
            gpsUpdates.stop(context);
            gpsUpdates = null;
        }
        if (highFreqUpdates != null) {
            highFreqUpdates.stop(context);
            highFreqUpdates = null;
        }
        if (activityUpdates != null) {
            activityUpdates.stop(context);
            activityUpdates = null;
        }
        if (sensorUpdates != null) {
            sensorUpdates.stop(context);
            sensorUpdates = null;
        }
    }

    /**
     * Returns without effect once the manager is stopped. Otherwise it forwards the message to the
     * controller.
     */
    public final synchronized void startManualDrive(String appEventMessage) {
        if (stopped) {
            new IllegalStateException("TripManager is stopped.");
            return;
        }
        GallevoLogger.logDebugTagged("TripManager",
                "startManualDrive",
                StringHelper.combine("Manual drive started with : ", appEventMessage));
        processor.startManualDrive(appEventMessage);
    }

    /**
     * Returns without effect once the manager is stopped.
     */
    public final synchronized void stopManualDrive() {
        if (stopped) {
            new IllegalStateException("TripManager is stopped.");
            return;
        }
        GallevoLogger.logDebugTagged("TripManager", "stopManualDrive", "Manual drive stopped");
        processor.stopManualDrive();
    }

    public final synchronized void stopReplaying() {
        tripStore.setReplaying(false);
    }

    /**
     * Unregisters the receiver before the controller is stopped and cleared. The active drive,
     * collectors and wakelock are left untouched.
     */
    public final synchronized void dispose() {
        partialTripManager = null;
        // Unregister the listener
        phoneStateListener.unregister(broadcaster);
        phoneStateListener = null;

        // Stop the drive state machine
        processor.stop();
        processor = null;

        beaconScanner.stop(context);
        beaconScanner = null;
        tripMonitor = null;
        detector = null;
        stopped = true;
    }

    /**
     * Same as dispose except the controller is torn down rather than stopped.
     */
    public final synchronized void disposeForced() {
        partialTripManager = null;
        // Unregister the listener
        phoneStateListener.unregister(broadcaster);
        phoneStateListener = null;

        // Stop the drive state machine
        processor.teardown();
        processor = null;

        beaconScanner.stop(context);
        beaconScanner = null;
        tripMonitor = null;
        detector = null;
        stopped = true;
    }

    public final synchronized void stopTripSaver() {
        if (tripWatcher != null) {
            tripWatcher.stopUpdates();
            tripWatcher = null;
        }
    }

    /**
     * Requires a valid partial trip, since its timestamp is read without a check. It records the
     * vehicle point, stops tagging and then has the fixer complete the trip.
     */
    public final synchronized void stopPartialTripTracking() {
        PartialTrip partialTrip = PartialTripFixer.getLastValidPartialTrip(tripStore, startTimestamp);

        tripMonitor.getVehiclePoint(partialTrip.timestamp);
        tripMonitor.stopTagging();

        partialTripManager.completePartialTrip(partialTrip);
    }

    // Broadcast event for wakelock stats
    void sendWakeLockEvent(long duration) {
        Intent intent = new Intent();
        intent.setAction("wake_lock_event");
        intent.putExtra("wake_lock_duration", duration);
        this.broadcaster.sendBroadcast(intent);
    }

    /**
     * Null after dispose or disposeForced.
     */
    public final VehicleTaggingManager getTripMonitor() {
        return tripMonitor;
    }

}
