package com.gallevo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.receiver.AutomaticDetectionTest;
import com.gallevo.sdk.receiver.InDriveDetectionTest;
import com.gallevo.sdk.services.ConstraintType;
import com.meltaro.sdk.AppReceiver;
import com.meltaro.sdk.classes.AnalyzedDriveInfo;


import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.BehindLicence;

/** Behind the licence: a finished (or cut-off, partial) trip is analysed by the upload job and the app hears the analysed drive. */
@RunWith(RobolectricTestRunner.class)
public class PostTripTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enter() throws Exception {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        context.getSharedPreferences("MELTARO_IMPLEMENTATION", 0).edit()
                .putString("MELTARO_BROADCAST_RECEIVER", AppReceiver.class.getName()).commit();
        ConstraintType.getInstance(context).reset(); // a late worker of an earlier test may have re-armed it there
        BehindLicence.enter(context);
        AppReceiver.received.clear();
        // The authenticated config with the server-side public-transport classifier on, as a config refresh would store it.
        com.gallevo.sdk.database.GallevoSharedPreferences preferences = com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context);
        SdkConfig stored = preferences.getSdkConfig();
        BehindLicence.storeConfig(new SdkConfig.SdkConfigBuilder().setSdkKey(stored.sdkKey)
                .setSchemaVersion(stored.schemaVersion).setEventDetection(stored.eventDetection).setMisc(stored.misc)
                .setUpload(stored.upload).setTripDetection((TripDetectionSdkConfig) new TripDetectionSdkConfig
                        .TripDetectionSdkConfigBuilder().setServerSidePublicTransportClassifierEnabled(true).build()));
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(context);
    }

    /**
     * A ride started by a geofence exit at 52.50 N 13.40 E, at 15 m/s north to toLat, where the rider stops and walks
     * off, through the program's receivers; then the upload job analyses it.
     */
    private AnalyzedDriveInfo ride(double toLat) throws Exception {
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, android.Manifest.permission.ACTIVITY_RECOGNITION);
        AutomaticDetectionTest.geofenceExit(52.50, 13.40);
        for (double lat = 52.50; lat < toLat; ) {
            AutomaticDetectionTest.fix(lat += 15 / 111000.0, 13.40, 15);
        }
        AutomaticDetectionTest.activity(2, 90);
        AutomaticDetectionTest.fix(Duration.ofSeconds(151), toLat, 13.40, 0);
        AutomaticDetectionTest.activity(2, 90); // walking past the 150 s grace: the ride ends
        AutomaticDetectionTest.until(() -> !DataStore.getInstance().query(Trip.class, 0, Long.MAX_VALUE, 1).isEmpty());
        ConstraintType.getInstance(context).schedule(ConstraintType.JobType.UPLOAD, null, true);
        return heard();
    }

    /** Waits for the app's receiver to hear the analysed drive, hosting the services the code starts meanwhile. */
    private AnalyzedDriveInfo heard() throws Exception {
        AnalyzedDriveInfo heard = BehindLicence.await(() -> (AnalyzedDriveInfo) AppReceiver.received.stream()
                .filter(AnalyzedDriveInfo.class::isInstance).findFirst().orElse(null));
        assertNotNull(heard);
        return heard;
    }

    @Test
    public void aTripBetweenTwoStationsIsAnalysedAsTransit() throws Exception {
        // An enabled detector keeps its detector info at the trip's start too.
        InDriveDetectionTest.enable("sdk_hard_brake_v1", EventType.HardBrake);
        BehindLicence.server().addStation(52.50, 13.40);
        BehindLicence.server().addStation(52.51, 13.40);
        AnalyzedDriveInfo info = ride(52.51);
        Trip stored = DataStore.getInstance().getTrip(0, Long.MAX_VALUE);
        assertEquals(TripType.Transit, stored.tripTypeV2);
        assertEquals(Trip.State.ANALYZED, stored.state);
        // Scored once: the insight the native scorer's answer fills is kept at the trip's start.
        assertEquals(1, DataStore.getInstance().query(TripInsight.class, stored.timestamp, stored.timestamp, -1).size());
        assertEquals(com.meltaro.sdk.classes.MeltaroDriveType.NON_DRIVING, info.getDriveType());
    }

    @Test
    public void aTripCutOffByAnEarlierProcessEndsAtItsLastDrivingFixAndIsAnalysed() throws Exception {
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        long start = System.currentTimeMillis() - 30 * 60000;
        DataStore store = DataStore.getInstance();
        PartialTrip partial = new PartialTrip();
        partial.timestamp = start;
        partial.tripStartReason = DriveDetectionSource.Auto;
        partial.vehicleType = VehicleType.Unknown;
        store.save(partial);
        for (int i = 0; i <= 61; i++) {
            store.saveGps(new GPS.Builder().setTimestamp(start + i * 10000).setLatitude(52.50 + i * 0.001)
                    .setLongitude(13.40).setRawSpeed(15).setEstimatedSpeed(i < 61 ? 15 : 0).build(), false);
        }
        store.commit(true);
        com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context).setPartialTripExists(true);
        com.gallevo.sdk.Gallevo.getActiveDriveInfo(context); // a public call handles what an earlier process left
        heard();
        Trip stored = store.getTrip(0, Long.MAX_VALUE);
        assertEquals("PartialTrip", stored.tripEndReason);
        assertEquals(start + 600000, stored.timestampEnd);
        assertEquals(Trip.State.ANALYZED, stored.state);
        assertEquals(0, store.query(PartialTrip.class, 0, Long.MAX_VALUE, -1).size());
    }
}
