/*
 * Runs the SDK's scheduled jobs under Robolectric and checks what each one leaves behind. Most
 * tests store data or a stub-server reply first, then call run(), which schedules one job type for
 * now through ConstraintType and blocks until a "job_event" local broadcast names that job. Setup
 * resets the scheduler singleton before BehindLicence.enter, and teardown calls
 * BehindLicence.leave. Results are read back from DataStore, the shared preferences, the
 * fused-location stub's geofence map or the app's database list. The last test instead calls
 * GallevoHandlerDispatcher.runBlocking directly on a thread of its own.
 */
package com.gallevo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.ConstraintType;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.BehindLicence;

/** Behind the licence: the worker's jobs, run through the WorkManager stand-in as the SDK schedules them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledWorkTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enter() throws Exception {
        // A worker of an earlier test that finished after its teardown may have re-armed the scheduler on that
        // test's application; one process has one application, so a new one starts afresh.
        ConstraintType.getInstance(context).reset();
        // Entered only after the reset, so whatever enter arranges starts from a cleared
        // scheduler.
        BehindLicence.enter(context);
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(context);
    }

    /** Schedules the job type for now as the SDK does and waits for the worker's job event. */
    private void run(ConstraintType.JobType type) throws Exception {
        // The receiver writes the tag of any job_event broadcast here, and
        // BehindLicence.await(done) returns what arrives.
        AtomicReference<String> done = new AtomicReference<>();
        GuardedReceiver listener = new GuardedReceiver() {
            @Override
            public void onIntentReceived(Context c, Intent intent) {
                done.set(intent.getStringExtra("tag"));
            }
        };
        // Registered before the job is scheduled, so a job that finishes at once cannot broadcast
        // before anyone listens.
        listener.register(LocalBroadcastManager.getInstance(context), new IntentFilter("job_event"));
        ConstraintType.getInstance(context).schedule(type, null, true);
        // The receiver does not filter by tag, so this assertion is what ties the event to the
        // requested job type.
        assertEquals(type.getPreferredJobTag(), BehindLicence.await(done));
        // Unregistered so that a later run() in the same test, such as the second poll or the
        // geofence loop, gets no writes from a stale listener.
        listener.unregister(LocalBroadcastManager.getInstance(context));
    }

    @Test
    public void cleanupRemovesRowsPastRetentionAndKeepsNewOnes() throws Exception {
        long now = System.currentTimeMillis();
        DataStore store = DataStore.getInstance();
        // The two fixes sit on either side of the cleanup's retention cutoff: 31 days back should
        // go and one hour back should stay. Latitudes 1 and 2 tell them apart.
        store.saveGps(new GPS.Builder().setTimestamp(now - TimeUnit.DAYS.toMillis(31)).setLatitude(1).build(), false);
        store.saveGps(new GPS.Builder().setTimestamp(now - TimeUnit.HOURS.toMillis(1)).setLatitude(2).build(), false);
        run(ConstraintType.JobType.CLEANUP);
        List<GPS> left = store.query(GPS.class, 0, now, -1);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).latitude, 0);
    }

    @Test
    public void killSwitchPollRecordsTheRefusalThenWipesOutAfterTwentyHours() throws Exception {
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        // A snapshot of the stored config bytes, compared after the poll to show they were not
        // replaced.
        byte[] config = preferences.getBinarySdkConfig();
        run(ConstraintType.JobType.KILL_SWITCH_POLLER);
        // -1 is the unset value, so any other timestamp means the first poll recorded the refusal.
        assertNotEquals(-1, preferences.getFirstAuthenticationFailureTimestamp());
        org.junit.Assert.assertArrayEquals(config, preferences.getBinarySdkConfig()); // the config refresh needs an accepted key
        // A single refusal still leaves the SDK set up.
        assertTrue(Gallevo.isSDKSetup(context));
        // Backdating the first failure by 21 hours puts it past the twenty-hour limit, so the next
        // poll must wipe the SDK out.
        preferences.setFirstAuthenticationFailureTimestamp(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(21));
        run(ConstraintType.JobType.KILL_SWITCH_POLLER);
        // The wipe finishes asynchronously, so this polls up to 1500 times, about 15 seconds. Each
        // pass idles the main looper and sleeps 10 ms, until no database name contains the SDK
        // prefix.
        for (int i = 0; i < 1500 && java.util.Arrays.toString(context.databaseList()).contains("com.gallevo.sdk.db."); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(Gallevo.isSDKSetup(context));
        assertFalse(java.util.Arrays.toString(context.databaseList()).contains("com.gallevo.sdk.db."));
    }

    @Test
    public void businessHoursRefreshStoresTheShiftsWithOverlapsMerged() throws Exception {
        // The stub server serves this JSON as the driver's shifts. Monday's 09:00–12:00 and
        // 11:30–14:00 overlap by half an hour.
        BehindLicence.server().shifts.put(BehindLicence.DRIVER_ID, "{\"shift_name\":\"day\",\"shift_id\":\"s1\",\"timezone\":\"UTC\","
                + "\"shift_intervals\":[" + interval("09:00 AM", "12:00 PM") + "," + interval("11:30 AM", "02:00 PM") + "]}");
        run(ConstraintType.JobType.REFRESH_BUSINESS_HOURS);
        List<ShiftInterval> monday = GallevoSharedPreferences.getInstance(context).getBusinessHoursSchedule()
                .getDailyScheduleDict().get("MONDAY");
        // The overlap merges the two into one interval from the earlier start to the later end, 9
        // to 14 in 24-hour hours.
        assertEquals(1, monday.size());
        assertEquals(9, monday.get(0).getStartTime().getHour());
        assertEquals(14, monday.get(0).getEndTime().getHour());
    }

    @Test
    public void outsideTheMergedShiftsAutoTrackingPausesTillTheNextShiftStartAndThenResumes() throws Exception {
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        SdkConfig stored = preferences.getSdkConfig();
        // Rebuilds the stored config with every section copied except misc, which now only enables
        // business hours.
        BehindLicence.storeConfig(new SdkConfig.SdkConfigBuilder().setSdkKey(stored.sdkKey)
                .setSchemaVersion(stored.schemaVersion).setEventDetection(stored.eventDetection).setUpload(stored.upload)
                .setTripDetection(stored.tripDetection).setMisc((MiscSdkConfig) new MiscSdkConfig.MiscSdkConfigBuilder()
                        .setBusinessHoursEnabled(true).build()));
        // Tomorrow is taken in UTC from TimeSource.now(), matching the shifts' "UTC" timezone, so
        // the day name sent below is tomorrow's.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        tomorrow.setTimeInMillis(TimeSource.now());
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        String day = com.gallevo.sdk.GallevoDayOfWeek.fromValue(tomorrow.get(java.util.Calendar.DAY_OF_WEEK)).name();
        // Tomorrow's intervals, 09:30–11:00 and 09:00–10:00, overlap and are listed out of order.
        // Merged, they give 09:00–11:00, so the next shift starts tomorrow at 09:00 and now falls
        // outside any shift.
        BehindLicence.server().shifts.put(BehindLicence.DRIVER_ID, "{\"shift_name\":\"day\",\"shift_id\":\"s1\",\"timezone\":\"UTC\","
                + "\"shift_intervals\":[" + interval(day, "09:30 AM", "11:00 AM") + "," + interval(day, "09:00 AM", "10:00 AM") + "]}");
        run(ConstraintType.JobType.REFRESH_BUSINESS_HOURS);
        assertTrue(BusinessHours.pauseIfOutsideBusinessHours(context));
        tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(java.util.Calendar.MINUTE, 0);
        // Compared in whole minutes because tomorrow keeps the current seconds and milliseconds.
        // Only its hour and minute were set to 09:00.
        assertEquals(tomorrow.getTimeInMillis() / 60000, preferences.getPausedTillTimestamp() / 60000);
        assertEquals(AutoTrackingPauseState.BusinessHours, preferences.getPauseReason());
        preferences.setPausedTillTimestamp(TimeSource.now() - 1); // the shift starts
        // With the paused-till time just past, the query must report tracking resumed and clear
        // the stored pause reason.
        assertFalse(Gallevo.isAutoTripTrackingPaused(context));
        assertEquals(null, preferences.getPauseReason());
    }

    @Test
    public void resetConnectionsReaddsTheExitGeofenceOnceAnHourInGeofenceMode() throws Exception {
        // Both location permissions are granted before the job that adds geofences runs.
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        SdkConfig stored = preferences.getSdkConfig();
        // Rebuilds the stored config with trip start detection set to Default and Geofence,
        // keeping the other sections.
        BehindLicence.storeConfig(new SdkConfig.SdkConfigBuilder().setSdkKey(stored.sdkKey)
                .setSchemaVersion(stored.schemaVersion).setEventDetection(stored.eventDetection).setUpload(stored.upload)
                .setMisc(stored.misc).setTripDetection((TripDetectionSdkConfig) new TripDetectionSdkConfig.TripDetectionSdkConfigBuilder()
                        .setTripStartDetectionModeAndroidV2(java.util.Arrays.asList(ActivityType.Default, ActivityType.Geofence)).build()));
        DataStore.getInstance().saveGps(new GPS.Builder().setTimestamp(TimeSource.now()).setLatitude(37).setLongitude(-122).build(), false);
        // Two cases that should both re-add the geofence: never added (-1) and added 61 minutes
        // ago, just over the hour.
        for (long lastAdded : new long[] {-1, TimeSource.now() - TimeUnit.MINUTES.toMillis(61)}) {
            preferences.setLastGeofenceAdditionTimestamp(lastAdded); // never, then (the intent standing) over an hour ago
            // Cleared so that the await below can only see a geofence added by this run.
            fusedlocation.FusedLocationApi.geofences.clear();
            run(ConstraintType.JobType.RESET_CONNECTIONS);
            // Polls the stub's geofence map until it holds a request and returns the first one.
            location.GeofencingRequest added = (location.GeofencingRequest) BehindLicence.await(
                    () -> fusedlocation.FusedLocationApi.geofences.values().stream().findFirst().orElse(null));
            assertEquals(2, added.initialTrigger); // an exit geofence
            // The job stamps the addition time with the current time; a 60-second tolerance
            // absorbs the wait.
            assertEquals(TimeSource.now(), preferences.getLastGeofenceAdditionTimestamp(), 60000);
        }
        fusedlocation.FusedLocationApi.geofences.clear();
        // The loop's last run has just set the timestamp to now, so this run is within the hour.
        run(ConstraintType.JobType.RESET_CONNECTIONS); // within the hour: kept as they are
        // Pending work is drained before checking that nothing was added, so a late addition would
        // still be caught.
        BehindLicence.drain();
        assertTrue(fusedlocation.FusedLocationApi.geofences.isEmpty());
    }

    @Test
    public void aJobsBlockingCallWaitsForItsBlockPastAnEarlierWakeup() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // result stays null if runBlocking is still blocked when the 15-second join gives up. It
        // holds something other than "ran" if the call returned without the block's value.
        Thread worker = new Thread(() -> {
            // Unparking itself leaves a spare permit, so a park inside runBlocking returns early
            // once. The call must keep waiting for the 100 ms block anyway.
            java.util.concurrent.locks.LockSupport.unpark(Thread.currentThread()); // a permit left by an earlier wakeup
            result.set(GallevoHandlerDispatcher.getInstance(context).runBlocking(() -> {
                Thread.sleep(100);
                return "ran";
            }));
        }, "ZDExecService1-job");
        worker.start();
        worker.join(15000);
        assertEquals("ran", result.get());
    }

    /**
     * Shorthand for an interval on "monday", used by the merge test.
     */
    private static String interval(String start, String end) {
        return interval("monday", start, end);
    }

    /**
     * Builds one shift interval as JSON, with start and end on the same day and the times passed
     * as given, such as "09:00 AM".
     */
    private static String interval(String day, String start, String end) {
        return "{\"start_time\":{\"day_of_week\":\"" + day + "\",\"time\":\"" + start + "\"},"
                + "\"end_time\":{\"day_of_week\":\"" + day + "\",\"time\":\"" + end + "\"}}";
    }
}
