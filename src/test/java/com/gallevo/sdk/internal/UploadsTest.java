package com.gallevo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.debug.GallevoDebug;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.services.ConstraintType;
import protocol.BinaryStructProtocol;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.BehindLicence;

/** Behind the licence: what the SDK uploads reaches the queue and file stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enter() throws Exception {
        // A device always holds the sticky battery broadcast; Robolectric's host has none until one is sent.
        context.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED));
        ConstraintType.getInstance(context).reset(); // a late worker of an earlier test may have re-armed it there
        BehindLicence.enter(context);
        BehindLicence.server().queues.clear();
        BehindLicence.server().files.clear();
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(context);
    }

    /** Stores the authenticated config again with these types enabled for upload (summaries only, health points every 15 minutes), as a config refresh would. */
    private void enableUploads(DataType... types) throws Exception {
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        SdkConfig stored = preferences.getSdkConfig();
        List<DataTypeUploadConfig> enabled = new java.util.ArrayList<>();
        for (DataType type : types) {
            enabled.add((DataTypeUploadConfig) new DataTypeUploadConfig.Builder().setDataType(type)
                    .setOnlyOnDebugUpload(type == DataType.SdkLog).build());
        }
        BehindLicence.storeConfig(new SdkConfig.SdkConfigBuilder().setSdkKey(stored.sdkKey)
                .setSchemaVersion(stored.schemaVersion).setTripDetection(stored.tripDetection)
                .setEventDetection(stored.eventDetection).setMisc(stored.misc)
                .setHeartbeatConfig((HeartbeatConfig) new HeartbeatConfig.HeartbeatConfigBuilder().setJobFrequencyMinutesAndroid((short) 15).build())
                .setUpload((UploadSdkConfig) new UploadSdkConfig.Builder().enabledTypesUploadConfig(enabled).summaryOnly(true).build()));
    }

    @Test
    public void uploadAllDebugDataAndLogsSendsTheLogFilesToTheUploadServer() throws Exception {
        enableUploads(DataType.SdkLog);
        Thread writer = new Thread(() -> {
            GallevoLogger.logDebugTagged("Test", "log", "a line to upload");
            GallevoLogger.logWarn("Test", "log", "a warning to upload");
            GallevoLogger.logError("Test", "log", "an error to upload");
        });
        writer.start();
        writer.join(5000);
        assertTrue(Gallevo.uploadAllDebugDataAndLogs(context).isSuccess());
        java.util.Map<String, String> sent = new java.util.HashMap<>();
        for (int i = 0; i < 1500 && sent.size() < 3; i++) {
            for (String batch : new java.util.ArrayList<>(BehindLicence.server().debugData)) { // a copy: the server adds meanwhile
                for (String line : new String[] {"a line to upload", "a warning to upload", "an error to upload"}) {
                    if (batch.contains(line)) sent.put(line, batch);
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(BehindLicence.server().debugData.toString(), 3, sent.size());
        assertTrue(sent.values().stream().allMatch(batch -> batch.startsWith("{\"type\":\"SdkLog\"")));
    }

    @Test
    public void theUploadJobSendsTheTripSummariesInBatchesUnderTheSizeLimitTheHealthPointAndTheSnapshot() throws Exception {
        enableUploads(DataType.TripSummary, DataType.SdkHealth, DataType.ClientSnapshot);
        DataStore store = DataStore.getInstance();
        char[] data = new char[100000]; // a packet this size fills a batch on its own
        java.util.Arrays.fill(data, 'x');
        long[] starts = {System.currentTimeMillis() - 40 * 60000, System.currentTimeMillis() - 20 * 60000};
        for (long start : starts) {
            Trip trip = new Trip();
            trip.timestamp = start;
            trip.timestampEnd = start + 65000;
            trip.distance = 660;
            trip.isValid = true;
            trip.tripEndReason = "";
            for (int i = 0; i <= 6; i++) {
                store.saveGps(new GPS.Builder().setTimestamp(start + i * 10000).setLatitude(52.5 + i * 0.001).setLongitude(13.4).setRawSpeed(15).build(), false);
            }
            store.save(new com.gallevo.sdk.data.Event.Builder(EventType.HardBrake, "hb", start + 30000, true).setData(new String(data)).build());
            store.save(trip);
        }
        SdkHealthUtil.collectSdkHealthData(context, JobType.PeriodicJob);
        store.commit(true);
        ConstraintType.getInstance(context).schedule(ConstraintType.JobType.UPLOAD, null, true);
        List<Data> queued = awaitQueued(DataType.ClientSnapshot, 1);
        List<DataType> sent = new java.util.ArrayList<>();
        for (Data message : queued) {
            sent.add(message.dataType);
        }
        assertEquals(java.util.Arrays.asList(DataType.TripSummary, DataType.TripSummary, DataType.SdkHealth, DataType.ClientSnapshot), sent);
        // The first summary carries its trip (its end and distance; its start is the summary's), its event, its trail and
        // the config's summaryOnly (a BSON true); the health point this host's standby bucket (a BSON int32); the snapshot
        // its watermark maps (keyed by the types' names).
        Data first = queued.get(0);
        int bucket = context.getSystemService(android.app.usage.UsageStatsManager.class).getAppStandbyBucket();
        assertTrue(carries(first, starts[0] + 65000) && carries(first, 660.0) && carries(first, new String(data)) && carries(first, 52.506)
                && carries(first, "\u0008summaryOnly\u0000\u0001")
                && carries(queued.get(2), "\u0010bucketStatus\u0000" + (char) bucket + "\u0000\u0000\u0000")
                && carries(queued.get(3), "TripSummary"));
    }

    @Test
    public void aHealthPointIsDueOnlyOnceTheConfiguredMinutesHavePassedSinceTheStoredOne() throws Exception {
        enableUploads(DataType.SdkHealth);
        SdkHealthUtil.collectSdkHealthData(context, JobType.PeriodicJob);
        GallevoSharedPreferences.getInstance(context).reloadPreferences(); // as a setup after a restore does
        int[] taken = new int[3];
        for (int i = 1; i < 3; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(i == 1 ? 1 : 15));
            SdkHealthUtil.collectSdkHealthDataIfDue(context, JobType.PeriodicJob);
            DataStore.getInstance().commit(true);
            taken[i] = DataStore.getInstance().query(com.gallevo.sdk.data.SdkHealth.class, 0, Long.MAX_VALUE, -1).size();
        }
        assertEquals("[0, 1, 2]", java.util.Arrays.toString(taken)); // none after one minute, one after fifteen
    }

    @Test
    public void theUploadJobIsNotDueAgainForATripItSent() throws Exception {
        enableUploads(DataType.TripSummary, DataType.ClientSnapshot);
        savedTrip(DataStore.getInstance());
        DataStore.getInstance().commit(true);
        // The upload a trip's end starts, then the pending jobs the next drive's start runs, each run to its end.
        SdkManager.getInstance(context).getExecutor().launch(new JobScheduleUtils.UploadRunnable(context));
        settle();
        new com.gallevo.sdk.services.PendingJobRunner(context).runPendingJobs();
        settle();
        List<DataType> sent = new java.util.ArrayList<>();
        for (Data message : awaitQueued(DataType.ClientSnapshot, 1)) {
            sent.add(message.dataType);
        }
        assertEquals(java.util.Arrays.asList(DataType.TripSummary, DataType.ClientSnapshot), sent);
    }

    @Test
    public void aLameDuckDriversTripIsSentUnderThatDriverBeforeItsDatabaseGoes() throws Exception {
        enableUploads(DataType.TripSummary, DataType.ClientSnapshot);
        DataStore lameDuck = DataStore.forDriver(context, "earlier-driver");
        com.gallevo.sdk.data.Driver driver = new com.gallevo.sdk.data.Driver();
        driver.timestamp = 1;
        driver.applicationId = "app";
        driver.userId = "user";
        lameDuck.save(driver);
        savedTrip(lameDuck);
        lameDuck.close();
        assertEquals(com.gallevo.sdk.services.GallevoWorker.JobResult.SUCCESS,
                LameDuckCleanUp.runCleanUp(context, new String[] {"earlier-driver"}, kotlinx.coroutines.JobKt.Job(null)));
        Data first = awaitQueued(DataType.TripSummary, 1).get(0);
        assertEquals("earlier-driver user", first.driverId + " " + first.userId);
        assertTrue(!context.getDatabasePath(DataStore.getDatabaseName("earlier-driver")).exists());
    }

    /** Waits until the SDK's scheduler has run what it was given so far. */
    private void settle() throws Exception {
        AtomicReference<Object> done = new AtomicReference<>();
        SdkManager.getInstance(context).getExecutor().launch(done::set);
        BehindLicence.await(done);
    }

    /** The queue's messages as the code wrote them, once (fifteen seconds at most) count of the type have arrived. */
    private static List<Data> awaitQueued(DataType type, int count) throws Exception {
        List<Data> sent = new java.util.ArrayList<>();
        for (int i = 0; i < 1500 && sent.stream().filter(data -> data.dataType == type).count() < count; i++) {
            sent.clear();
            for (String message : new java.util.ArrayList<>(BehindLicence.server().queues.getOrDefault(BehindLicence.QUEUE, List.of()))) {
                MemoryTransport in = new MemoryTransport();
                in.buffer.write(android.util.Base64.decode(message, android.util.Base64.DEFAULT));
                sent.add((Data) Data.adapter.read(new BinaryStructProtocol(in)));
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return sent;
    }

    /** Whether the message's gzipped BSON payload holds the double, long (little-endian, as BSON writes them) or text. */
    private static boolean carries(Data data, Object value) throws Exception {
        byte[] bson = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data.payload.toByteArray())).readAllBytes();
        java.nio.ByteBuffer number = java.nio.ByteBuffer.allocate(8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        byte[] bytes = value instanceof String ? ((String) value).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)
                : (value instanceof Long ? number.putLong((Long) value) : number.putDouble((Double) value)).array();
        return new String(bson, java.nio.charset.StandardCharsets.ISO_8859_1).contains(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** A finished trip of a minute with a fix every ten seconds (latitudes 52.5, 52.501, ...). */
    private static long savedTrip(DataStore store) {
        long start = System.currentTimeMillis() - 20 * 60000;
        for (int i = 0; i <= 6; i++) {
            store.saveGps(new GPS.Builder().setTimestamp(start + i * 10000).setLatitude(52.5 + i * 0.001).setLongitude(13.4).setRawSpeed(15).build(), false);
        }
        Trip trip = new Trip();
        trip.timestamp = start;
        trip.timestampEnd = start + 60000;
        trip.tripEndDecisionTimestamp = start + 60000;
        trip.isValid = true;
        trip.tripEndReason = "";
        store.save(trip);
        return start;
    }

    @Test
    public void theUploadJobSendsTheTripsGpsFixesAsOneGpsMessage() throws Exception {
        enableUploads(DataType.GPS);
        DataStore store = DataStore.getInstance();
        savedTrip(store);
        store.commit(true);
        ConstraintType.getInstance(context).schedule(ConstraintType.JobType.UPLOAD, null, true);
        List<Data> sent = awaitQueued(DataType.GPS, 1);
        assertEquals(1, sent.size());
        assertEquals(1.0, sent.get(0).payloadSensedFrequency, 0);
        assertTrue(carries(sent.get(0), 52.5) && carries(sent.get(0), 52.506));
    }

    @Test
    public void aFinalCollisionCallbackMidDriveSendsTheImmediateSummaryThenTheFullOneWithTheGpsBeforeTheImpact() throws Exception {
        enableUploads(DataType.AccidentSummary);
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        Gallevo.startDrive(context, "trip-1", result::set);
        assertTrue(BehindLicence.await(result).isSuccess());
        for (int i = 0; i < 30; i++) { // a fix a second at 15 m/s
            com.gallevo.sdk.receiver.AutomaticDetectionTest.fix(52.5 + i * 15 / 111000.0, 13.4, 15);
        }
        // The native processor's final collision callback, handed to the drive's TripProcessor on the SDK's thread as
        // JTripProcessorCallback.saveEvent does.
        long impact = TimeSource.now();
        com.gallevo.sdk.cdetectorlib.CCollisionEvent collision = new com.gallevo.sdk.cdetectorlib.CCollisionEvent(EventTypeMapper.toNativeEvent(
                new com.gallevo.sdk.data.Event.Builder(EventType.Accident, "sdk_collision", impact, true)
                        .setSeverity(Severity.HIGH.swigValue()).build()));
        collision.setCallbackType(com.gallevo.sdk.cdetectorlib.CCollisionEvent.CallbackType.THIRD);
        com.gallevo.sdk.manager.TripProcessor processor = SdkManager.getInstance(context).getFeedbackManager().getProcessor().driveSettingsManager;
        new android.os.Handler(ThreadHandlers.getLooper()).post(() -> processor.processEvent(EventTypeMapper.fromNativeEvent(collision.toEvent(), true)));
        assertEquals(1, awaitQueued(DataType.AccidentSummary, 1).size()); // the immediate one, mid-drive
        BehindLicence.drain(); // the upload run the collision launched after the immediate one runs mid-drive, before the stop
        settle();
        result.set(null);
        Gallevo.stopManualDrive(context, result::set);
        assertTrue(BehindLicence.await(result).isSuccess());
        List<Data> sent = awaitQueued(DataType.AccidentSummary, 2); // the full one, by the upload job the trip's end schedules
        assertEquals(2, sent.size());
        List<GPS> before = DataStore.getInstance().query(GPS.class, 0, impact, 100);
        double first = before.get(0).latitude, last = before.get(before.size() - 1).latitude;
        assertTrue(!carries(sent.get(0), first)); // the immediate summary is partial: trip, events and collision info, no sensor data
        assertTrue(carries(sent.get(1), first) && carries(sent.get(1), last));
    }

    @Test
    public void gallevoDebugUploadsTheDataAndLogFiles() throws Exception {
        Thread writer = new Thread(() -> GallevoLogger.logError("Test", "log", "an error"));
        writer.start();
        writer.join(5000);
        android.app.QueuedWork.waitToFinish(); // the preferences' pending writes (a file that a write renames away can't be sent)
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        GallevoDebug.uploadAllGallevoData(context, BehindLicence.configuration(),
                new GallevoNotificationContainer(1, new android.app.Notification()), result::set);
        BehindLicence.await(result);
        assertTrue(result.get().isSuccess());
        String files = BehindLicence.server().files.keySet().toString();
        assertTrue(files, files.contains(BehindLicence.DRIVER_ID + "/com.gallevo.sdk.db.") && files.contains(GallevoSharedPreferences.getInstance(context).getDriverId() + ".zip"));
    }
}
