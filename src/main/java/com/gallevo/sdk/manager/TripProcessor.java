/*
 * Wraps the native trip processor from the detector library for one trip at a time. create builds
 * the native configuration and links a JTripProcessorCallback back to the new instance. startTrip
 * enables the optional classifiers, the trip end detector and high-frequency and accelerometer
 * input, then marks the trip active, after which the process methods route each sample to the
 * SensorSampleForwarder, the collision handler, the data store or the classifiers. endTrip flushes
 * the forwarder, reports the end to native code, picks a trip type and disables what startTrip
 * enabled. The tripActive flag is the shared gate: most process and query methods do nothing, or
 * log and return a default, while it is false, and event detectors can only be configured while it
 * is false.
 */
package com.gallevo.sdk.manager;

import android.content.Context;

import com.gallevo.sdk.cdetectorlib.CLoggerConfig;
import com.gallevo.sdk.cdetectorlib.CStringList;
import com.gallevo.sdk.cdetectorlib.CTripProcessor;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.DistractedDrivingPhoneState;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.ActiveTrip;
import com.gallevo.sdk.internal.AndroidSensors;
import com.gallevo.sdk.internal.ClientRoles;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.EndpointType;
import com.gallevo.sdk.internal.EnumMapper;
import com.gallevo.sdk.internal.EventTypeMapper;
import com.gallevo.sdk.internal.Grid;
import com.gallevo.sdk.internal.GpsSample;
import com.gallevo.sdk.internal.LogLevel;
import com.gallevo.sdk.internal.MotionSample;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.StringHelper;
import com.gallevo.sdk.internal.TransitDetector;
import com.gallevo.sdk.internal.TripDetectionSdkConfig;
import com.gallevo.sdk.internal.TripEndDetector;
import com.gallevo.sdk.internal.TripEndInfo;
import com.gallevo.sdk.internal.TripType;
import com.gallevo.sdk.internal.TripUtil;
import com.gallevo.sdk.internal.VehicleType;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.GallevoScheduler;
import com.gallevo.sdk.utilities.JLoggerSink;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public final class TripProcessor extends CTripProcessor {
    private Context context;
    private JTripProcessorCallback callback;
    private CollisionEventHandler detectorHub;
    /**
     * Set from startTrip's argument and read by endTrip to turn accelerometer input off again;
     * while true, isNonPedestrianTrip returns true as soon as the native event list holds any
     * event.
     */
    private boolean accelerometerEnabled;
    private boolean highFreqEnabled;
    /**
     * Only written by its setter and returned by its getter; nothing else in this class reads it.
     */
    private boolean overrideFlag;
    /**
     * Start time of the current or last trip, passed with every event to the collision handler; it
     * stays 0 before the first trip.
     */
    private long tripStartTime;
    /**
     * Replaced on every startTrip and kept after endTrip, so isTripEnded and isTripEndPending
     * still answer for the finished trip until the next start.
     */
    private TripEndDetector tripEndDetector;
    /**
     * Set only at the very end of startTrip and cleared in endTrip right after the native trip end
     * is reported.
     */
    private boolean tripActive;
    private SensorSampleForwarder sensorProcessor;
    /**
     * Created only when the config enables transit classification; it receives high-frequency GPS
     * during the trip and is set to null in endTrip.
     */
    private TransitDetector tripTypeClassifier;
    private boolean dvpDetectorActive;
    private boolean motorcycleDetectorActive;
    private boolean bicyclingDetectorActive;
    /**
     * True from a startTrip with a non-null config until endTrip; endTrip runs trip-type selection
     * only when it is set.
     */
    private boolean classifierActive;
    /**
     * Not cleared by endTrip, so a new trip reports the last value written during the previous
     * trip until updateWalkingStatus is called again.
     */
    private boolean walking;
    private DataStore dataStore;
    private GallevoScheduler tripConfig;

    // Keeps track of the current prod value of the detector id.
    private HashMap<String, Boolean> detectorStates = new HashMap<String, Boolean>();

    private TripProcessor(JTripProcessorCallback callback, DataStore dataStore,
                          GallevoScheduler tripConfig, Context context, Config config) {
        // The callback goes to the native base class for its notifications and is also kept here
        // for trip start, trip end and collision timestamp calls.
        super(config, callback);
        this.callback = callback;
        detectorHub = new CollisionEventHandler(dataStore, tripConfig, context);
        // The forwarder is bound to this instance; endTrip flushes it before sending the final GPS
        // sample.
        sensorProcessor = new SensorSampleForwarder(this);
        this.dataStore = dataStore;
        this.tripConfig = tripConfig;
        this.context = context;
    }

    /**
     * Misuse, such as a call in the wrong trip state, becomes a debug log line instead of an
     * exception, and the caller gets a default value back.
     */
    private void logError(String message) {
        GallevoLogger.logDebugTagged("TripProcessor", "maybeLogError", message);
    }

    /**
     * The callback has to exist before the processor because the native base constructor receives
     * it; it learns about the processor only afterwards through setTripProcessor, so both are
     * linked in both directions before the instance is returned.
     */
    public static TripProcessor create(DataStore dataStore,  GallevoScheduler gallevoConfig, Context applicationContext) {
        JTripProcessorCallback jTripProcessorCallback = new JTripProcessorCallback(dataStore);
        CTripProcessor.Config config = new CTripProcessor.Config();
        config.setCountryCode(TripUtil.getCountryCode(applicationContext));
        config.setDeviceType(ActiveTrip.deviceModel());
        // Native log output is configured at INFO level and routed to the shared JLoggerSink.
        config.setLoggerConfig(new CLoggerConfig(LogLevel.LOGLEVEL_INFO, JLoggerSink.instance));
        config.setSensors(new AndroidSensors(applicationContext));
        TripProcessor tripProcessor = new TripProcessor(jTripProcessorCallback, dataStore, gallevoConfig,applicationContext, config);
        jTripProcessorCallback.setTripProcessor(tripProcessor);
        return tripProcessor;
    }

    public long getLastCollisionTimestamp() {
        return callback.getLastCollisionTimestamp();
    }

    public boolean getOverrideFlag() {
        return overrideFlag;
    }

    /**
     * Returns the status last written by updateWalkingStatus, or false with a logged error when no
     * trip is active.
     */
    public boolean isWalking2() {
        if (tripActive) {
            return walking;
        }
        logError("Error, no active trip");
        return false;
    }

    public void updateWalkingStatus(boolean status) {
        if (tripActive) {
            walking = status;
        } else {
            logError("Cannot update walking status, no active trip");
        }
    }

    /**
     * Answers with the detector's isStationary result; without a detector (trip end detection not
     * enabled at startTrip, or no trip started yet) it logs and returns false.
     */
    public boolean isTripEnded() {
        if (tripEndDetector != null) {
            return tripEndDetector.isStationary();
        }
        logError("Error, trip end detector was not started for this trip");
        return false;
    }

    /**
     * Answers with the detector's isTripEnded result; without a detector it returns true, the
     * opposite default to isTripEnded above.
     */
    public boolean isTripEndPending() {
        if (tripEndDetector != null) {
            return tripEndDetector.isTripEnded();
        }
        logError("Error, trip end detector was not started for this trip");
        return true;
    }

    @Override
    public boolean isRunning() {
        // Without an active trip the native running state is not consulted and false is returned.
        if (tripActive) {
            return super.isRunning();
        }
        logError("Cannot determine for inactive trip");
        return false;
    }

    /**
     * Returns true for the first native event that is one of three names read from the native
     * library, or whose name is not in CDETECTOR_EVENT_NAMES, or for any event at all while
     * accelerometer input is enabled; an empty event list gives false.
     */
    public boolean isNonPedestrianTrip() {
        if (!tripActive) {
            logError("Trip not started, cannot determine");
            return false;
        }
        // The comparison names are read from the native library on every call rather than stored.
        String firstEventName = cdetectorlibJNI.s6b1376f();
        String secondEventName = cdetectorlibJNI.s17ecdb0();
        CStringList events = getEvents();
        // Any event that is not one of the known detector events counts as well.
        outer:
        for (int i = 0; i < events.size(); i++) {
            String eventName = events.getString(i);
            // Example: with accelerometer input enabled, a list holding one known detector event
            // returns true at its first element; with it disabled, the same list falls through to
            // false.
            if (eventName.equals(firstEventName)
                    || eventName.equals(secondEventName)
                    || eventName.equals(cdetectorlibJNI.s5211a37())
                    || accelerometerEnabled) {
                return true;
            }
            // A name found in CDETECTOR_EVENT_NAMES continues the outer loop with the next event;
            // a name matching none of them ends the scan with true.
            String[] cDetectorEventNames = EventTypeMapper.CDETECTOR_EVENT_NAMES;
            for (String knownEventName : cDetectorEventNames) {
                if (knownEventName.equals(eventName)) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isTripActive2() {
        return tripActive;
    }

    /**
     * Returns TripType.Drive unless classification was started and a detector reported another
     * type; with no active trip it logs and returns Drive without changing any state.
     */
    public TripType endTrip(long timestampUTC, HighFreqGps gps, TripEndInfo info) {
        TripType tripType = TripType.Drive;
        if (!tripActive) {
            logError("No active trip in progress");
            return tripType;
        }

        // Buffered samples are flushed first so they reach native processing ahead of the final
        // GPS sample that carries the end reason.
        sensorProcessor.flush();
        GpsSample tripEndGpsSample = null;
        if (gps != null) {
            tripEndGpsSample = new GpsSample(gps);
        }
        // A null gps argument is sent as a null sample, together with the end reason mapped from
        // info.
        onGpsSample(timestampUTC, tripEndGpsSample, EnumMapper.getCTripEndReason(info));
        callback.processTripEnd();
        // The flag is cleared before classification and teardown, so any sensor sample arriving
        // from here on is dropped.
        tripActive = false;

        if (classifierActive) {
            if (!classifierActive) {
                logError("Cannot stop TripTypeClassifier without start");
            } else {
                if (tripTypeClassifier != null) {
                    // The transit detector is stopped with the final GPS fix before its result is
                    // read below.
                    tripTypeClassifier.stop(gps);
                }
                if (!classifierActive) {
                    logError("Trip Type classifier is not started");
                } else {
                    boolean isBicyclingDetectorActive = false;
                    boolean isMotorcycleDetectorActive = false;
                    // Candidates are added in the order Bicycle, Transit, Motorcycle and the first
                    // one wins; for example bicycling false, transit true and motorcycle true
                    // gives Transit.
                    ArrayList detectedTripTypes = new ArrayList(4);
                    if (bicyclingDetectorActive) {
                        // The bicycling result comes from the inherited isTripActive, and the
                        // motorcycle result below from the inherited isWalking.
                        isBicyclingDetectorActive = isTripActive();
                        if (isBicyclingDetectorActive) {
                            detectedTripTypes.add(TripType.Bicycle);
                        }
                    }
                    boolean isTransitDetected = false;
                    if (tripTypeClassifier != null) {
                        isTransitDetected = tripTypeClassifier.isTransitDetected();
                        if (isTransitDetected) {
                            detectedTripTypes.add(TripType.Transit);
                        }
                    }
                    if (motorcycleDetectorActive) {
                        isMotorcycleDetectorActive = isWalking();
                        if (isMotorcycleDetectorActive) {
                            detectedTripTypes.add(TripType.Motorcycle);
                        }
                    }
                    GallevoLogger.logDebugTagged("TripProcessor", "getTripType",
                            "Bicycling detector status: %s",
                            isBicyclingDetectorActive);
                    GallevoLogger.logDebugTagged("TripProcessor", "getTripType",
                            "Transit detector status: %s",
                            isTransitDetected);
                    GallevoLogger.logDebugTagged("TripProcessor", "getTripType",
                            "Motorcycle detector status: %s",
                            isMotorcycleDetectorActive);

                    if (!detectedTripTypes.isEmpty()) {
                        tripType = (TripType) detectedTripTypes.get(0);
                    }
                }
                // Each detector enabled in startTrip is disabled and every classifier flag reset,
                // so the next startTrip can set the classifier up again.
                if (bicyclingDetectorActive) {
                    disableBicyclingDetector();
                }
                if (dvpDetectorActive) {
                    disableDvpDetector();
                }
                if (motorcycleDetectorActive) {
                    disableMotorcycleDetector();
                    GallevoLogger.logDebugTagged("TripProcessor", "stopTripTypeClassifier",
                            "Motorcycle detector disabled");
                }
                classifierActive = false;
                bicyclingDetectorActive = false;
                tripTypeClassifier = null;
                dvpDetectorActive = false;
                motorcycleDetectorActive = false;
            }
        }
        // Native trip end detection is stopped before the Java detector, and the Java detector is
        // kept for later isTripEnded queries.
        if (tripEndDetector != null) {
            stopTripEndDetector();
            tripEndDetector.stop();
        }
        if (highFreqEnabled) {
            disableHighFreq();
        }
        if (accelerometerEnabled) {
            disableAccelerometer();
        }

        highFreqEnabled = false;
        accelerometerEnabled = false;
        return tripType;
    }

    /**
     * Does nothing but log when a trip is already active; classifier setup happens only for a
     * non-null detectionSdkConfig.
     */
    public void startTrip(long timestampUTC, DriveDetectionSource startSource, TripDetectionSdkConfig detectionSdkConfig, boolean tripEndDetectorEnabled, boolean highFreqEnabled, boolean accelerometerEnabled) {
        if (tripActive) {
            logError("An active trip in progress");
            return;
        }

        if (detectionSdkConfig != null) {
            if (tripActive) {
                logError("Cannot enable trip classifier during active drive");
            } else if (classifierActive) {
                logError("Cannot restart TripTypeClassifier on active instance");
            } else {
                Boolean bool = Boolean.TRUE;
                // Boolean.TRUE.equals treats a null flag in the config as disabled.
                if (bool.equals(detectionSdkConfig.cyclingClassifierEnabled)) {
                    enableBicyclingDetector();
                    bicyclingDetectorActive = true;
                    GallevoLogger.logDebugTagged("TripProcessor", "startTripTypeClassifier",
                            "Bicycling detector enabled");
                }
                if (bool.equals(detectionSdkConfig.transitClassifierEnabled)) {
                    tripTypeClassifier = new TransitDetector(dataStore, tripConfig, timestampUTC, context);
                }
                if (ClientRoles.supportsUploads(detectionSdkConfig)) {
                    enableDvpDetector();
                    dvpDetectorActive = true;
                    GallevoLogger.logDebugTagged("TripProcessor", "startTripTypeClassifier",
                            "Dvp Detector enabled");
                }
                if (bool.equals(detectionSdkConfig.motorcycleFeatureEnabled)) {
                    // The motorcycle detector runs only when no current vehicle type is stored or
                    // it is Unknown; a known vehicle type leaves it off even with the feature flag
                    // on.
                    VehicleType currentVehicleType = GallevoSharedPreferences.getInstance(context).getCurrentVehicleType();
                    if (currentVehicleType == null || currentVehicleType == VehicleType.Unknown) {
                        enableMotorcycleDetector();
                        motorcycleDetectorActive = true;
                        GallevoLogger.logDebugTagged("TripProcessor", "startTripTypeClassifier",
                                "Motorcycle detector enabled");
                    }
                }
                classifierActive = true;
            }
        }
        // The previous trip's detector is dropped here, so without tripEndDetectorEnabled the trip
        // end queries log and return their defaults for this trip.
        tripEndDetector = null;
        if (tripEndDetectorEnabled) {
            // Native trip end state is cleared before the new Java detector starts at the trip
            // start time.
            clearTripEndDetector();
            tripEndDetector = new TripEndDetector();
            tripEndDetector.start(timestampUTC);
        }
        if (highFreqEnabled) {
            enableHighFreq();
        }
        if (accelerometerEnabled) {
            enableAccelerometer();
        }
        // The callback hears of the start before the native start event is sent, and tripActive is
        // set only after both.
        callback.processTripStart(timestampUTC);
        onEvent(timestampUTC, EnumMapper.getCTripStartReason(startSource));
        tripStartTime = timestampUTC;
        tripActive = true;
        // Kept so endTrip disables exactly the inputs enabled here.
        this.highFreqEnabled = highFreqEnabled;
        this.accelerometerEnabled = accelerometerEnabled;
    }

    /**
     * The four raw sensor methods drop input silently when no trip is active, whereas the GPS and
     * motion methods log an error.
     */
    public void processAccidentMotion(AccidentMotion accidentMotion) {
        if (tripActive) {
            // Each motion sample is buffered for collision handling and also forwarded as roll,
            // pitch and yaw.
            detectorHub.bufferMotion(accidentMotion);
            sensorProcessor.addSecondarySample(accidentMotion.timestamp, accidentMotion.roll, accidentMotion.pitch, accidentMotion.yaw);
        }
    }

    public void processAccelerometer(AccidentRawAccelerometer accidentRawAccelerometer) {
        if (tripActive) {
            sensorProcessor.addPrimarySample(accidentRawAccelerometer.timestamp, accidentRawAccelerometer.accelerationX, accidentRawAccelerometer.accelerationY, accidentRawAccelerometer.accelerationZ);
            detectorHub.bufferAccelerometer(accidentRawAccelerometer);
        }
    }

    public void processBarometer(Barometer barometer) {
        if (tripActive) {
            dataStore.save(barometer);
            // After saving, the pressure reading is forwarded through addSpeed with its timestamp.
            sensorProcessor.addSpeed(barometer.timestamp, barometer.pressure);
        }
    }

    public void processPhoneState(DistractedDrivingPhoneState dvpPhoneState) {
        if (tripActive) {
            sensorProcessor.addStateSample(dvpPhoneState.timestamp, dvpPhoneState.isScreenActive, dvpPhoneState.isUnlocked, dvpPhoneState.isCallOngoing, dvpPhoneState.isHandsFree);
        }
    }

    public void processEvent(Event event) {
        // Not gated by tripActive: every event goes to the collision handler with the current or
        // last trip start time, which is 0 before any trip.
        detectorHub.handleAccidentEvent(event, tripStartTime);
    }

    /**
     * Standard GPS is used only by the trip end detector, and only when one was started for this
     * trip.
     */
    public void processGps(GPS gps) {
        if (tripActive) {
            if (tripEndDetector != null) {
                tripEndDetector.processGps(gps);
            }
        } else {
            logError("Cannot process gps, no active trip");
        }
    }

    public void processHighFreqGps(HighFreqGps highFreqGps) {
        if (tripActive) {
            // A null fix becomes a null sample for the forwarder, while the transit detector
            // receives the original object.
            GpsSample tripEndGpsSample = null;
            if (highFreqGps != null) {
                tripEndGpsSample = new GpsSample(highFreqGps);
            }
            sensorProcessor.addGps(tripEndGpsSample);
            if (tripTypeClassifier != null) {
                tripTypeClassifier.onHighFreqGps(highFreqGps);
            }
        } else {
            logError("Cannot process high frequency gps, no active trip");
        }
    }

    public void processMotion(Motion motion) {
        if (tripActive) {
            MotionSample motionSample = null;
            if (motion != null) {
                motionSample = new MotionSample(motion);
            }
            sensorProcessor.addMotion(motionSample);
        } else {
            logError("Cannot process motion, no active trip");
        }
    }

    /**
     * Records a detector state change in the data store, marked as a client model environment,
     * regardless of trip state.
     */
    public void addDetectorInfo(String sourceId, long updateTimestamp, boolean detectorState) {
        DetectorInfo detectorInfo = new DetectorInfo(sourceId, updateTimestamp, detectorState);
        detectorInfo.modelEnvironment = EndpointType.Client;
        dataStore.save(detectorInfo);
    }

    /**
     * Configures a native event source from a UTF-8 config byte array, only between trips; a null
     * array becomes an empty string with length 0, and the length passed is the decoded string's
     * character count.
     */
    public void enableOverspeedingPslDetector(String detectorId, String detectorName, boolean prodVal, byte[] config) {
        String configData;
        if (!tripActive) {
            GallevoLogger.logDebugTagged("TripProcessor", "enableOverspeedingPslDetector",
                    StringHelper.combine("Enabling overspeeding psl event detector with id: ", detectorId));
            if (config == null) {
                configData = "";
            } else {
                configData = new String(config, StandardCharsets.UTF_8);
            }
            configureSourceWithTime(detectorId, detectorName, configData, configData.length());
            // Remembers the prod value for isDetectorEnabled; configuring the same id again
            // overwrites it.
            detectorStates.put(detectorId, prodVal);
            return;
        }
        logError("Cannot enable overspeeding psl event during active trip");
    }

    /**
     * Same rules as enableOverspeedingPslDetector, but the config arrives as a string.
     */
    public void enableEventDetector(String detectorId, boolean prodVal, String configDataStr) {
        if (!tripActive) {
            GallevoLogger.logDebugTagged("TripProcessor", "enableEventDetector", StringHelper.combine("Enabling event detector with id: ", detectorId));
            configureSource(detectorId, configDataStr);
            detectorStates.put(detectorId, prodVal);
            return;
        }
        logError("Cannot enable event during active trip");
    }

    /**
     * Hands a map grid's data (the railway grid of the transit detector) to the native side.
     */
    public void addGrid(Grid grid) {
        processBuffer(grid.blob);
    }

    public void setOverrideFlag(boolean overrideFlag) {
        this.overrideFlag = overrideFlag;
    }

    public boolean isDetectorEnabled(String detectorId) {
        // An unknown id logs and returns false, so a detector never configured counts as disabled;
        // stored values are never null because they come from boolean parameters.
        if (!detectorStates.containsKey(detectorId)) {
            logError(StringHelper.combine("Cannot find prod value for the detector id: ", detectorId));
            return false;
        }
        return detectorStates.get(detectorId);
    }
}
