package com.gallevo.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.SdkManager;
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
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            for (Intent started; (started = host.getNextStartedService()) != null; ) {
                TRIP_SERVICE_STARTS.add(started.getIntExtra("calledFrom", -1));
                Robolectric.buildService(TripService.class, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** One fix from the fused provider, delivered on the looper the location request named. */
    static void fix(double latitude, double longitude, float speed) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        until(() -> FusedLocationApi.locationRequests.keySet().stream().anyMatch(k -> k instanceof k3.o_2));
        k3.o_2 holder = (k3.o_2) FusedLocationApi.locationRequests.keySet().stream()
                .filter(k -> k instanceof k3.o_2).findFirst().get();
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        new Handler(holder.looper).post(() -> ((E3.m_2) holder.listener).onLocationChanged(location));
        drain();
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

    /** The actions the app's receiver heard. */
    List<String> appCallbacks() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getComponent().getClassName().equals(GallevoBroadcastReceiverImpl.class.getName())) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }
}
