package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.TripProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the Java-side detectors and fans broadcast sensor data out to them. Every other detector
 * is enabled through the TripProcessor instead.
 */
public final class EventManager extends BaseReceiver {
    private Context context;
    private ArrayList<DriveEventHandler> detectors;
    private DataStore eventSink;
    private LocalBroadcastManager intentReceiver;
    private SdkConfig settingsDao;
    private TripProcessor triggerHandler;
    private CollisionMotionManager accidentDetector;

    public EventManager(Context context, DataStore dataStore, LocalBroadcastManager intentReceiver, SdkConfig sdkConfig, TripProcessor eventTriggerHandler) {
        this.context = context;
        this.intentReceiver = intentReceiver;
        this.detectors = new ArrayList<>();
        this.eventSink = dataStore;
        this.settingsDao = sdkConfig;
        this.triggerHandler = eventTriggerHandler;
    }

    /**
     * For example, OverSpeeding gives "com.gallevo.sdk.OverSpeeding".
     */
    public static String getIntentAction(EventType eventType) {
        return Strings.newBuilder("com.gallevo.sdk.").append(eventType.name()).toString();
    }

    public boolean isPhoneTapActive() {
        Iterator<DriveEventHandler> it = this.detectors.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof PhoneScreenTapDetector) return true;
        }
        return false;
    }

    /**
     * Builds a new list on every call, so callers can change it without affecting detectors.
     */
    public List<DriveEventHandler> getPhoneDetectors() {
        ArrayList arrayList = new ArrayList();
        Iterator<DriveEventHandler> it = this.detectors.iterator();
        while (it.hasNext()) {
            DriveEventHandler next = it.next();
            if (next instanceof PhoneUseDetector || (next instanceof PhoneScreenTapDetector)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * Read-only view of the live list. It empties when detection stops or restarts.
     */
    public List<DriveEventHandler> getDetectors() {
        return Collections.unmodifiableList(this.detectors);
    }

    /**
     * Each detector gets onTime with the stop timestamp before the list is cleared. Receivers are
     * then unregistered, so no later intent is handled. accidentDetector is nulled so the next
     * Accident start creates a fresh one.
     */
    public void stopDetection(long j) {
        Iterator<DriveEventHandler> it = this.detectors.iterator();
        while (it.hasNext()) {
            it.next().onTime(j);
        }
        this.detectors.clear();
        unregister(this.intentReceiver);
        this.triggerHandler.stopEventDetectors();
        if (this.accidentDetector != null) {
            this.accidentDetector.stopMotionUpdates();
            this.accidentDetector = null;
        }
    }

    /**
     * Does nothing if the event type is unsupported on this device. Most types end in the generic
     * enableEventDetector call. OverSpeeding with an id accepted by the native check and
     * StopSignViolation return early instead.
     */
    private void startDetector(DeviceInfo deviceInfo, EnabledEventDetector enabledEventDetector, byte[] conf, long timestampMs) {
        if (EventConverter.isSupportedOnDevice(enabledEventDetector.eventType, deviceInfo, this.context)) {
            String eventDetectorId = enabledEventDetector.eventDetectorId;
            // A null config is passed to the trip processor as an empty string.
            String str = enabledEventDetector.config != null ? enabledEventDetector.config : "";
            if (enabledEventDetector.eventType == EventType.OverSpeeding) {
                if (cdetectorlibJNI.sbbbf9d0(eventDetectorId)) {
                    this.triggerHandler.enableOverspeedingPslDetector(eventDetectorId, str, Boolean.TRUE.equals(enabledEventDetector.isProd), conf);
                    return;
                }
            } else {
                if (enabledEventDetector.eventType == EventType.StopSignViolation) {
                    ArrayList<DriveEventHandler> arrayList = this.detectors;
                    Context context2 = this.context;
                    String driverId = GallevoSharedPreferences.getInstance(context2).getDriverId();
                    GallevoScheduler calibrationScheduler = SdkManager.currentInstance().getExecutor();
                    arrayList.add(new StopSignViolationDetector(context2, driverId, calibrationScheduler, this.eventSink, timestampMs, Boolean.TRUE.equals(enabledEventDetector.isProd)));
                    return;
                } else if (enabledEventDetector.eventType.equals(EventType.Accident)) {
                    // Only an explicit false skips Accident. A null isProd still enables it, as
                    // non-prod.
                    if (Boolean.FALSE.equals(enabledEventDetector.isProd)) {
                        return;
                    }
                    // One CollisionMotionManager is shared, so a second Accident entry does not
                    // start a second one.
                    if (this.accidentDetector == null) {
                        this.accidentDetector = new CollisionMotionManager(this.context, this.triggerHandler);
                        this.accidentDetector.startMotionUpdates();
                    }
                }
            }
            this.triggerHandler.enableEventDetector(eventDetectorId, Boolean.TRUE.equals(enabledEventDetector.isProd), str);
        }
    }

    /**
     * Rebuilds the detector list from scratch. OverSpeeding is left to startSpeedingDetection.
     * Every other detector is recorded with addDetectorInfo, even if its device check then fails.
     */
    public void startEventDetection(long timestamp) {
        this.detectors.clear();
        DeviceInfo deviceInfo = DeviceInfo.detect(this.context);
        for (EnabledEventDetector sdkDetectorConfig : DetectorSelector.selectDetectors(this.context, this.settingsDao)) {
            if (EventType.OverSpeeding != sdkDetectorConfig.eventType) {
                String eventDetectorId = sdkDetectorConfig.eventDetectorId;

                boolean equals = Boolean.TRUE.equals(sdkDetectorConfig.isProd);
                this.triggerHandler.addDetectorInfo(sdkDetectorConfig.eventDetectorId, timestamp, equals);

                // Switching on a String throws NullPointerException for a null id. These three ids
                // become Java detectors. Any other id goes through startDetector with no conf.
                switch (eventDetectorId) {
                    case "sdk_hard_brake_v1":
                        if (HardBrakeDetector.isReady(deviceInfo)) {
                            GallevoLogger.logDebugTagged("EventManager", "startEventDetection", Strings.newBuilder("EventManager: Starting HardBrakeDetector with prod = ").append(sdkDetectorConfig.isProd).toString());
                            this.detectors.add(new HardBrakeDetector(this.eventSink, timestamp, equals));
                            break;
                        }
                        break;

                    case "sdk_phoneuse_v1":
                        if (PhoneUseDetector.isStable(deviceInfo)) {
                            GallevoLogger.logDebugTagged("EventManager", "startEventDetection", Strings.newBuilder("EventManager: Starting PhoneUseDetector with prod = ").append(Boolean.TRUE.equals(sdkDetectorConfig.isProd)).toString());
                            this.detectors.add(new PhoneUseDetector(timestamp, this.eventSink, equals));
                            break;
                        }
                        break;

                    case "sdk_phone_tap_v2":
                        if (PhoneScreenTapDetector.isSupportedOnDevice(this.context)) {
                            this.detectors.add(new PhoneScreenTapDetector(this.eventSink, timestamp, equals));
                            break;
                        }
                        break;

                    default:
                        startDetector(deviceInfo, sdkDetectorConfig, null, timestamp);
                }
            }
        }
        // Receivers are registered only after the list is built, so the first intents reach every
        // detector.
        register(this.intentReceiver, new IntentFilter("com.gallevo.sdk.Motion"));
        register(this.intentReceiver, new IntentFilter("com.gallevo.sdk.GPS"));
        register(this.intentReceiver, new IntentFilter("com.gallevo.sdk.HighFreqGps"));
        register(this.intentReceiver, new IntentFilter("com.gallevo.sdk.PhoneTap"));
        GallevoLogger.logDebugTagged("EventManager", "startEventDetection", "Started Event Detection");
    }

    /**
     * Also clears the detector list, so Java detectors started by startEventDetection are dropped.
     * No receivers are registered here.
     */
    public void startSpeedingDetection(byte[] conf, long timestampMs) {
        this.detectors.clear();
        DeviceInfo deviceInfo = DeviceInfo.detect(this.context);
        for (EnabledEventDetector sdkDetectorConfig : DetectorSelector.selectDetectors(this.context, this.settingsDao)) {
            String eventDetectorId = sdkDetectorConfig.eventDetectorId;
            // The fix check runs before addDetectorInfo, so detectors that fail it are never
            // recorded. startEventDetection records before checking.
            if (sdkDetectorConfig.eventType == EventType.OverSpeeding && OverSpeedingDetector.hasValidFix(deviceInfo)) {
                this.triggerHandler.addDetectorInfo(sdkDetectorConfig.eventDetectorId, timestampMs, Boolean.TRUE.equals(sdkDetectorConfig.isProd));
                if (eventDetectorId.equals("sdk_speeding_v1")) {
                    this.detectors.add(new OverSpeedingDetector(this.eventSink, timestampMs, Boolean.TRUE.equals(sdkDetectorConfig.isProd)));
                } else {
                    startDetector(deviceInfo, sdkDetectorConfig, conf, timestampMs);
                }
            }
        }
        GallevoLogger.logDebugTagged("EventManager", "startSpeedingEventDetection", "Started Speeding detection");
    }

    /**
     * Static and registers nothing. Only PhoneUse and PhoneTap detectors are returned. HardTurn is
     * enabled on tripProcessor as a side effect, with its config passed as-is, even when null. All
     * other types are ignored.
     */
    public static List<DriveEventHandler> loadDetectors(DataStore dataStore, long timestampMs, Context context, TripProcessor tripProcessor) {
        SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
        DeviceInfo deviceInfo = DeviceInfo.detect(context);
        List<EnabledEventDetector> iter = DetectorSelector.selectDetectors(context, sdkConfig);
        ArrayList<DriveEventHandler> detectors = new ArrayList<>();
        for (EnabledEventDetector enabledEventDetector : iter) {
            DriveEventHandler driveEventHandler;
            if (enabledEventDetector.eventType == EventType.PhoneUse && PhoneUseDetector.isStable(deviceInfo)) {
                // A supported type with a different id is skipped. It does not fall through to the
                // HardTurn branch.
                if (!"sdk_phoneuse_v1".equals(enabledEventDetector.eventDetectorId)) {
                    continue;
                }
                driveEventHandler = new PhoneUseDetector(timestampMs, dataStore, Boolean.TRUE.equals(enabledEventDetector.isProd));
            } else if (enabledEventDetector.eventType == EventType.PhoneTap && PhoneScreenTapDetector.isSupportedOnDevice(context)) {
                if (!"sdk_phone_tap_v2".equals(enabledEventDetector.eventDetectorId)) {
                    continue;
                }
                driveEventHandler = new PhoneScreenTapDetector(dataStore, timestampMs, Boolean.TRUE.equals(enabledEventDetector.isProd));
            } else {
                if (enabledEventDetector.eventType == EventType.HardTurn && EventConverter.isSupportedOnDevice(EventType.HardTurn, deviceInfo, context)) {
                    tripProcessor.enableEventDetector(enabledEventDetector.eventDetectorId, Boolean.TRUE.equals(enabledEventDetector.isProd), enabledEventDetector.config);
                }
                continue;
            }
            detectors.add(driveEventHandler);
        }
        return detectors;
    }

    /**
     * Reports device capability only, not whether a detector is enabled in config.
     * PHONE_SCREEN_INTERACTION is true if either check passes.
     */
    public static Map<GallevoEventType, Boolean> getEventTypeStates(Context context) {
        HashMap<GallevoEventType, Boolean> hashMap = new HashMap();
        DeviceInfo deviceInfo = DeviceInfo.detect(context);
        hashMap.put(GallevoEventType.SPEEDING, OverSpeedingDetector.hasValidFix(deviceInfo));
        hashMap.put(GallevoEventType.PHONE_HANDLING, PhoneUseDetector.isStable(deviceInfo));
        hashMap.put(GallevoEventType.HARD_BRAKE, HardBrakeDetector.isReady(deviceInfo));
        hashMap.put(GallevoEventType.AGGRESSIVE_ACCELERATION, EventConverter.isSupportedOnDevice(EventType.AggressiveAcceleration, deviceInfo, context));
        hashMap.put(GallevoEventType.COLLISION, EventConverter.hasMotionSensors(context));
        hashMap.put(GallevoEventType.HARD_TURN, EventConverter.isSupportedOnDevice(EventType.HardTurn, deviceInfo, context));
        hashMap.put(GallevoEventType.PHONE_SCREEN_INTERACTION, PhoneScreenTapDetector.isSupportedOnDevice(context) || EventConverter.isSupportedOnDevice(EventType.PhoneTap, deviceInfo, context));
        hashMap.put(GallevoEventType.STOP_SIGN_VIOLATION, EventConverter.isSupportedOnDevice(EventType.StopSignViolation, deviceInfo, context));
        hashMap.put(GallevoEventType.HANDS_FREE_PHONE_CALL, EventConverter.isSupportedOnDevice(EventType.HandsFreePhoneCall, deviceInfo, context));
        hashMap.put(GallevoEventType.PASSIVE_DISTRACTION, EventConverter.isSupportedOnDevice(EventType.PassiveDistraction, deviceInfo, context));
        return hashMap;
    }

    @Override
    public synchronized void onIntentReceived(Context context, Intent intent) {
        Iterator<DriveEventHandler> it;
        if (intent.getAction().equals("com.gallevo.sdk.Motion")) {
            // Motion, GPS and HighFreqGps intents without a data point are dropped.
            Motion motion = (Motion) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (motion != null) {
                it = this.detectors.iterator();
                while (it.hasNext()) {
                    it.next().onMotion(motion);
                }
            }
        } else if (intent.getAction().equals("com.gallevo.sdk.GPS")) {
            GPS gps = (GPS) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (gps != null) {
                it = this.detectors.iterator();
                while (it.hasNext()) {
                    it.next().onGps(gps);
                }
            }
        } else if (intent.getAction().equals("com.gallevo.sdk.HighFreqGps")) {
            HighFreqGps highFreqGps = (HighFreqGps) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (highFreqGps != null) {
                Iterator<DriveEventHandler> it2 = this.detectors.iterator();
                while (it2.hasNext()) {
                    it2.next().onHighFreqGps(highFreqGps);
                }
            }
        } else if (intent.getAction().equals("com.gallevo.sdk.PhoneTap")) {
            // Unlike the other actions, a missing extra is still forwarded, so onPhoneScreenTap
            // can receive null.
            PhoneScreenTap phoneScreenTap = (PhoneScreenTap) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            Iterator<DriveEventHandler> it3 = this.detectors.iterator();
            while (it3.hasNext()) {
                it3.next().onPhoneScreenTap(phoneScreenTap);
            }
        }
    }
}
