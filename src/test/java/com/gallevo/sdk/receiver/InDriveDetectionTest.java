package com.gallevo.sdk.receiver;

import static com.gallevo.sdk.receiver.AutomaticDetectionTest.appCallbacks;
import static com.gallevo.sdk.receiver.AutomaticDetectionTest.drain;
import static com.gallevo.sdk.receiver.AutomaticDetectionTest.fix;
import static com.gallevo.sdk.receiver.AutomaticDetectionTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.EnabledEventDetector;
import com.gallevo.sdk.internal.EventDetectionConfig;
import com.gallevo.sdk.internal.EventType;
import com.gallevo.sdk.internal.EventTypeMapper;
import com.gallevo.sdk.internal.MiscSdkConfig;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.StopSignStorage;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.V4Config;
import com.gallevo.sdk.internal.VehicleType;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.BehindLicence;

/** In-drive detection: each detector, enabled by the server's config, stores its events by its own rule. */
@RunWith(RobolectricTestRunner.class)
public class InDriveDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkManager sdk;
    private double lat = 37.0;
    /** The gyroscope's z reading in hand swings by this to and fro each step. */
    private float zTremor = 0.4f;

    @Before
    public void enter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // the system's sticky battery state
        sdk = BehindLicence.enter(app);
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(app);
    }

    /** The server's config enabling one prod detector for cars. */
    public static void enable(String detectorId, EventType type) throws Exception {
        enable(detectorId, type, GallevoSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSdkConfig().misc);
    }

    static void enable(String detectorId, EventType type, MiscSdkConfig misc) throws Exception {
        SdkConfig config = GallevoSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getSdkConfig();
        EnabledEventDetector detector = new EnabledEventDetector.EnabledEventDetectorBuilder()
                .setEventDetectorId(detectorId).setEventType(type).setIsProd(true).buildDetector();
        BehindLicence.storeConfig(new SdkConfig.SdkConfigBuilder().setSdkKey(config.sdkKey).setSchemaVersion(config.schemaVersion)
                .setTripDetection(config.tripDetection).setUpload(config.upload).setMisc(misc)
                .setEventDetection((EventDetectionConfig) new EventDetectionConfig.EventDetectionConfigBuilder()
                        .setV4Config((V4Config) new V4Config.V4ConfigBuilder().carEventDetectors(List.of(detector)).build())
                        .build()));
    }

    /** What happens while driving. */
    interface Stretch {
        void run() throws Exception;
    }

    /** Drives manually through the given stretch, then stops. */
    void drive(Stretch during) throws Exception {
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        Gallevo.startDrive(app, "trip-1", result::set);
        assertTrue(BehindLicence.await(result).isSuccess());
        during.run();
        result.set(null);
        Gallevo.stopManualDrive(app, result::set);
        assertTrue(BehindLicence.await(result).isSuccess());
    }

    /** Drives manually through the given stretch, then stops; returns the events stored of the type. */
    List<Event> drive(Stretch during, EventType type) throws Exception {
        drive(during);
        until(() -> !sdk.getTripDatabase().getEventsOfType(0, Long.MAX_VALUE, type).isEmpty());
        return sdk.getTripDatabase().getEventsOfType(0, Long.MAX_VALUE, type);
    }

    void moving(int seconds, float speed) throws Exception {
        for (int i = 0; i < seconds; i++) {
            fix(lat += speed / 111000.0, -122.0, speed);
        }
    }

    @Test
    public void screenTapsWhileMovingAreOnePhoneTapSession() throws Exception {
        enable("sdk_phone_tap_v2", EventType.PhoneTap);
        List<Event> events = drive(() -> {
            moving(10, 15);
            View overlay = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().get(0);
            for (int i = 0; i < 5; i++) {
                overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
                drain();
                moving(1, 15);
            }
            moving(20, 15);
        }, EventType.PhoneTap);
        assertEquals(1, events.size());
        assertEquals(4000, events.get(0).timestampEnd - events.get(0).timestamp); // first tap to last tap
    }

    @Test
    public void aSharpSpeedDropIsAHardBrake() throws Exception {
        enable("sdk_hard_brake_v1", EventType.HardBrake);
        List<Event> events = drive(() -> {
            moving(40, 25);
            for (float speed = 19; speed > 0; speed -= 6) {
                moving(1, speed);
            }
            moving(3, 1);
            moving(70, 15);
        }, EventType.HardBrake);
        assertEquals(1, events.size());
        assertTrue(new JSONObject(events.get(0).data).getDouble("magnitude_mps2") >= 3.6); // the second stage's cutoff
    }

    @Test
    public void aMockCollisionGoesThroughTheNativeProcessorToAnAccidentEvent() throws Exception {
        List<Event> events = drive(() -> {
            moving(20, 15);
            AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
            Gallevo.triggerMockAccident(app, GallevoAccidentConfidence.HIGH, result::set);
            assertTrue(String.valueOf(result), BehindLicence.await(result).isSuccess());
            moving(20, 15);
        }, EventType.Accident);
        assertEquals(1, events.size());
        assertEquals(3, new JSONObject(events.get(0).data).getInt("callbackType")); // written by the native event
        assertEquals(Arrays.asList("com.gallevo.sdk.drive_start", "com.gallevo.sdk.accident", "com.gallevo.sdk.drive_end"),
                appCallbacks().subList(0, 3)); // the post-trip analysis's drive_analyzed may follow
    }

    @Test
    public void moreThanFifteenSecondsAbove75MphIsOneOverSpeeding() throws Exception {
        enable("sdk_speeding_v1", EventType.OverSpeeding);
        List<Event> events = drive(() -> {
            moving(10, 15);
            moving(25, 40);
            moving(20, 15);
        }, EventType.OverSpeeding);
        assertEquals(1, events.size());
        assertEquals(75.0, new JSONObject(events.get(0).data).getDouble("speed_limit_mph"), 0);
    }

    @Test
    public void theDrivenCellsStopSignGridIsFetchedOnceAndItsPointsReachTheStopSignProcessor() throws Exception {
        enable(EventTypeMapper.getSupportedEventName(VehicleType.Car, EventType.StopSignViolation), EventType.StopSignViolation,
                (MiscSdkConfig) new MiscSdkConfig.MiscSdkConfigBuilder().setEnableHighFreqGpsAndroid(true).build());
        String driver = GallevoSharedPreferences.getInstance(app).getDriverId();
        byte[] answer = stopSigns(driver, "[[37.001,-122.0]]");
        BehindLicence.server().putStopSigns(driver, 37, -122, answer);
        StopSignStorage grids = sdk.getTripDatabase().getApiClient();
        drive(() -> {
            moving(5, 15);
            until(() -> grids.touchPoint(grids.createPoint(37, -122)) != null);
            BehindLicence.server().putStopSigns(driver, 37, -122, stopSigns(driver, "[]")); // a later answer for the cell
            moving(20, 15);
        });
        assertArrayEquals(answer, grids.touchPoint(grids.createPoint(37, -122)).blob); // the cell's one fetch
        // Each point, those held while the grid loaded too, is a trail point of the trip's and the stop-sign processor.
        assertEquals(2 * sdk.getTripDatabase().query(HighFreqGps.class, 0, Long.MAX_VALUE, 100).size(),
                sdk.getTripDatabase().query(TripTrail.class, 0, Long.MAX_VALUE, 100).size());
    }

    /** A stop-sign grid as the server sends it: {"data": Base64 of the list encrypted for the driver}. */
    static byte[] stopSigns(String driver, String list) throws Exception {
        byte[] sealed = new AES256JNCryptor(1000).encryptData(list.getBytes(StandardCharsets.UTF_8), driver.toCharArray());
        return new JSONObject().put("data", Base64.getEncoder().encodeToString(sealed)).toString()
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The phone's sensors that phone use reads: gyroscope, gravity, rotation vector. */
    static final int[] PHONE_USE_SENSORS = {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR};

    /** The phone's gyroscope, gravity and rotation-vector sensors, and the server's config enabling phone use. */
    void enablePhoneUse() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (int type : PHONE_USE_SENSORS) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        enable("sdk_phoneuse_v1", EventType.PhoneUse);
    }

    /**
     * Steps of 200 ms with a fix each second (15 m/s, 0 from step stopsAt on); from step from to step to the phone is in
     * hand, tilted about its x axis to and fro by 9 degrees a step, its gyroscope showing the turn and the hand's tremor.
     * Each step's sensor events come first, then the clock moves on, and the step ends when the SDK's motion manager has
     * taken its snapshot (every 200 ms of real time) at the new time and handed it on. Returns the last fix at speed.
     */
    long handle(int steps, int from, int to, int stopsAt) throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        long lastFastFix = 0;
        for (int i = 0; i < steps; i++) {
            boolean inHand = i >= from && i < to;
            int phase = (i - from) % 16;
            double tilt = Math.toRadians(inHand ? 9 * Math.min(phase, 16 - phase) : 0);
            float tremor = inHand ? (i % 2 == 0 ? 0.4f : -0.4f) : 0;
            float[][] values = {{inHand ? (phase < 8 ? 0.8f : -0.8f) + tremor : 0, tremor, inHand ? (i % 2 == 0 ? -zTremor : zTremor) : 0},
                    {0, (float) (9.81 * Math.sin(tilt)), (float) (9.81 * Math.cos(tilt))},
                    {(float) Math.sin(tilt / 2), 0, 0, (float) Math.cos(tilt / 2)}};
            for (int k = 0; k < 3; k++) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(PHONE_USE_SENSORS[k])).setValues(values[k]).build());
            }
            if (i % 5 == 4) {
                float speed = i < stopsAt ? 15 : 0;
                fix(Duration.ofMillis(200), lat += speed / 111000.0, -122.0, speed);
                lastFastFix = speed > 0 ? TimeSource.now() : lastFastFix;
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            }
            until(() -> sdk.getTripDatabase().find(Motion.class, TimeSource.now()) != null);
            drain();
        }
        return lastFastFix;
    }

    @Test
    public void phoneHeldAndTurnedWhileMovingIsPhoneUse() throws Exception {
        enablePhoneUse();
        long[] lastFastFix = new long[1];
        List<Event> events = drive(() -> {
            moving(10, 15);
            lastFastFix[0] = handle(60, 10, 45, 35); // the car stops 5 s into the 7 s in hand
            moving(20, 15);
        }, EventType.PhoneUse);
        assertEquals(1, events.size());
        assertEquals(lastFastFix[0], events.get(0).timestampEnd); // split by GPS speed: the stretch at speed only
    }

    @Test
    public void aGyroscopeSpreadPastItsLimitIsNoPhoneUse() throws Exception {
        enablePhoneUse();
        zTremor = 1.6f; // a z standard deviation over 1.36 in hand; under it if the still 2 s lead-in were counted
        List<Event> events = drive(() -> {
            moving(10, 15);
            handle(60, 10, 45, 35);
            moving(20, 15);
        }, EventType.PhoneUse);
        assertTrue(events.isEmpty());
    }

    @Test
    public void phoneInHandForMostOfAShortTripIsNoPhoneUse() throws Exception {
        enablePhoneUse();
        drive(() -> handle(70, 10, 70, 70)); // in hand from 2 s into a 14 s trip; under 10 min, candidates may fill 55% at most
        until(() -> !sdk.getTripDatabase().query(Trip.class, 0, Long.MAX_VALUE, 1).isEmpty()); // saved after the detectors' onTime
        assertTrue(sdk.getTripDatabase().getEventsOfType(0, Long.MAX_VALUE, EventType.PhoneUse).isEmpty());
    }
}
