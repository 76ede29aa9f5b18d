package com.gallevo.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.insurance.GallevoInsurance;
import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.GallevoVehicleTagging;
import com.gallevo.sdk.data.GeofenceBreach;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.InsurancePeriod;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.TripDetectionSdkConfig;
import com.meltaro.sdk.GallevoBroadcastReceiverImpl;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.services.TripService;
import com.google.android.gms.location.ActivityRecognitionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicReference;

import activity.DetectedActivity;
import fusedlocation.FusedLocationApi;
import testsupport.BehindLicence;

/** Drives detected as the device feeds them: activity, fixes and stops through the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkManager sdk;

    @Before
    public void enter() throws Exception {
        TRIP_SERVICE_STARTS.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        sdk = BehindLicence.enter(app);
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(app);
    }

    static byte[] marshal(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** The commands TripService was started with. */
    static final List<Integer> TRIP_SERVICE_STARTS = new ArrayList<>();

    /** Runs the host (started services, main looper) until the condition holds, ten seconds at most. */
    static void until(BooleanSupplier condition) throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            for (Intent started; (started = host.getNextStartedService()) != null; ) {
                TRIP_SERVICE_STARTS.add(started.getIntExtra("calledFrom", -1));
                Robolectric.buildService(TripService.class, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** One fix from the fused provider, delivered to each location request on the looper it named. */
    public static void fix(double latitude, double longitude, float speed) throws Exception {
        fix(Duration.ofSeconds(1), latitude, longitude, speed);
    }

    static void fix(Duration after, double latitude, double longitude, float speed) throws Exception {
        ShadowSystemClock.advanceBy(after);
        until(() -> FusedLocationApi.locationRequests.keySet().stream().anyMatch(k -> k instanceof k3.o_2));
        Location location = location(latitude, longitude, speed);
        FusedLocationApi.locationRequests.keySet().stream().filter(k -> k instanceof k3.o_2).map(k -> (k3.o_2) k).forEach(
                holder -> new Handler(holder.looper).post(() -> ((E3.m_2) holder.listener).onLocationChanged(location)));
        drain();
    }

    static Location location(double latitude, double longitude, float speed) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** An activity-recognition result delivered to the manifest's activity receiver, and its handling. */
    void activity(int type, int confidence) throws Exception {
        ActivityRecognitionResult result = new ActivityRecognitionResult(
                Collections.singletonList(new DetectedActivity(type, confidence)), System.currentTimeMillis(),
                SystemClock.elapsedRealtime());
        app.sendBroadcast(new Intent(app, UserActivityReceiver.class)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", marshal(result)));
        until(() -> {
            RecognizedActivity last = GallevoSharedPreferences.getInstance(app).getLastActivity();
            return last != null && last.generatedAtTimestamp == TimeSource.now();
        });
        drain();
        drain();
    }

    /** Waits until the SDK's thread has run what is posted to it so far. */
    static void drain() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        new Handler(ThreadHandlers.getLooper()).post(() -> done.set(true));
        until(() -> done.get() != null);
    }

    @Test
    public void inVehicleActivityThenFixesAtSpeedThenAStopSaveOneTrip() throws Exception {
        activity(0, 95);
        double lat = 37.0;
        for (int i = 0; i < 120; i++) {
            fix(lat += 15 / 111000.0, -122.0, 15);
        }
        assertEquals(Arrays.asList(4, 1), TRIP_SERVICE_STARTS);
        for (int i = 0; i < 190; i++) {
            if (i == 30) {
                activity(2, 90);
            }
            fix(lat, -122.0, 0);
        }
        activity(2, 90);
        List<Trip> trips = sdk.getTripDatabase().query(Trip.class, 0, Long.MAX_VALUE, 10);
        assertEquals(1, trips.size());
        Trip trip = trips.get(0);
        assertEquals(DriveDetectionSource.GoogleActivity, trip.tripStartReason);
        assertEquals("WalkingActivity", trip.tripEndReason);
        assertEquals(1800, trip.distance, 100);
        assertTrue(sdk.getTripDatabase().getGpsPoints(trip.timestamp, trip.timestampEnd).size() > 100);
        assertEquals(Arrays.asList("com.gallevo.sdk.drive_start", "com.gallevo.sdk.drive_end"), appCallbacks());
    }

    @Test
    public void geofenceExitStartsDetectionAndKeepsTheBreach() throws Exception {
        Location where = location(37.0, -122.0, 12);
        app.sendBroadcast(new Intent(app, GeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", 2)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<byte[]>())
                .putExtra("com.google.android.location.intent.extra.triggering_location", where));
        until(() -> sdk.getFeedbackManager() != null);
        drain();
        assertEquals(Arrays.asList(4), TRIP_SERVICE_STARTS);
        assertEquals(1, sdk.getTripDatabase().query(GeofenceBreach.class, 0, Long.MAX_VALUE, 10).size());
        assertEquals(37.0, sdk.getTripDatabase().getGpsPoints(0, Long.MAX_VALUE).get(0).latitude, 1e-9);
    }

    @Test
    public void bluetoothConnectionToATaggedVehicleStartsADrive() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(app);
        SdkConfig config = preferences.getSdkConfig();
        BehindLicence.storeConfig(new SdkConfig.SdkConfigBuilder().setSdkKey(config.sdkKey).setSchemaVersion(config.schemaVersion)
                .setTripDetection((TripDetectionSdkConfig) new TripDetectionSdkConfig.TripDetectionSdkConfigBuilder()
                        .setBluetoothTripStartEnabled(true).build())
                .setEventDetection(config.eventDetection).setUpload(config.upload).setMisc(config.misc));
        GallevoConfiguration configuration = preferences.getGallevoConfiguration();
        configuration.setEnabledBluetoothDriveStart(true);
        preferences.setGallevoConfiguration(configuration);
        GallevoVehicleTagging.associateVehicle(app, new GallevoVehicleInfo("car-1", "00:11:22:33:AA:BB"));
        app.sendBroadcast(new Intent("android.bluetooth.device.action.ACL_CONNECTED").putExtra(
                "android.bluetooth.device.extra.DEVICE", app.getSystemService(BluetoothManager.class).getAdapter()
                        .getRemoteDevice("00:11:22:33:AA:BB")));
        until(() -> sdk.getActiveDriveInfo() != null);
        assertEquals(Arrays.asList(1, 1), TRIP_SERVICE_STARTS); // the connection's, then the in-drive state's
    }

    @Test
    public void manualDriveInAnInsurancePeriodSavesAManualTrip() throws Exception {
        AtomicReference<GallevoOperationResult> started = new AtomicReference<>();
        GallevoInsurance.startDriveWithPeriod2(app, "trip-7", started::set);
        assertTrue(BehindLicence.await(started).isSuccess());
        double lat = 37.0;
        for (int i = 0; i < 60; i++) {
            fix(lat += 15 / 111000.0, -122.0, 15);
        }
        AtomicReference<GallevoOperationResult> stopped = new AtomicReference<>();
        Gallevo.stopManualDrive(app, stopped::set);
        assertTrue(BehindLicence.await(stopped).isSuccess());
        until(() -> !sdk.getTripDatabase().query(Trip.class, 0, Long.MAX_VALUE, 10).isEmpty());
        Trip trip = sdk.getTripDatabase().query(Trip.class, 0, Long.MAX_VALUE, 10).get(0);
        assertEquals("trip-7", trip.trackingId);
        assertEquals(InsurancePeriod.Period2, trip.insurancePeriod);
        assertEquals(DriveDetectionSource.Manual, trip.tripStartReason);
        assertEquals("ManualStop", trip.tripEndReason);
        assertEquals(Arrays.asList("com.gallevo.sdk.drive_start", "com.gallevo.sdk.drive_end"), appCallbacks());
    }

    /** Stores the SdkConfig a server would have sent, as the authentication answer leaves it. */
    /** The actions the app's receiver heard. */
    static List<String> appCallbacks() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(GallevoBroadcastReceiverImpl.class.getName())) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }
}
