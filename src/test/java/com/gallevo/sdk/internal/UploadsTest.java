package com.gallevo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** J11/J20 behind the licence: what the SDK uploads reaches the queue and file stand-ins. */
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

    /** Stores the authenticated config again with these types enabled for upload, as a config refresh would. */
    private void enableUploads(DataType... types) throws Exception {
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
        SdkConfig stored = preferences.getSdkConfig();
        List<DataTypeUploadConfig> enabled = new java.util.ArrayList<>();
        for (DataType type : types) {
            enabled.add((DataTypeUploadConfig) new DataTypeUploadConfig.Builder().setDataType(type)
                    .setOnlyOnDebugUpload(type == DataType.SdkLog).build());
        }
        SdkConfig config = (SdkConfig) new SdkConfig.SdkConfigBuilder().setSdkKey(stored.sdkKey)
                .setSchemaVersion(stored.schemaVersion).setTripDetection(stored.tripDetection)
                .setEventDetection(stored.eventDetection).setMisc(stored.misc)
                .setUpload((UploadSdkConfig) new UploadSdkConfig.Builder().enabledTypesUploadConfig(enabled).build())
                .build();
        MemoryTransport out = new MemoryTransport();
        config.write(new BinaryStructProtocol(out));
        preferences.setBinarySdkConfig(out.buffer.readByteArray());
    }

    @Test
    public void uploadAllDebugDataAndLogsSendsTheLogFilesToTheUploadServer() throws Exception {
        enableUploads(DataType.SdkLog);
        Thread writer = new Thread(() -> GallevoLogger.logDebugTagged("Test", "log", "a line to upload"));
        writer.start();
        writer.join(5000);
        assertTrue(Gallevo.uploadAllDebugDataAndLogs(context).isSuccess());
        AtomicReference<String> sent = new AtomicReference<>();
        for (int i = 0; i < 1500 && sent.get() == null; i++) {
            for (String batch : BehindLicence.server().debugData) {
                if (batch.contains("a line to upload")) sent.set(batch);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(BehindLicence.server().debugData.toString(), sent.get());
        assertTrue(sent.get().startsWith("{\"type\":\"SdkLog\""));
    }

    @Test
    public void theUploadJobSendsTheTripSummariesInBatchesUnderTheSizeLimitAndTheSnapshot() throws Exception {
        enableUploads(DataType.TripSummary, DataType.ClientSnapshot);
        DataStore store = DataStore.getInstance();
        char[] data = new char[100000]; // a packet this size fills a batch on its own
        java.util.Arrays.fill(data, 'x');
        for (long start : new long[] {System.currentTimeMillis() - 40 * 60000, System.currentTimeMillis() - 20 * 60000}) {
            Trip trip = new Trip();
            trip.timestamp = start;
            trip.timestampEnd = start + 60000;
            trip.isValid = true;
            trip.tripEndReason = "";
            for (int i = 0; i <= 6; i++) {
                store.saveGps(new GPS.Builder().setTimestamp(start + i * 10000).setLatitude(52.5 + i * 0.001).setLongitude(13.4).setRawSpeed(15).build(), false);
            }
            store.save(new com.gallevo.sdk.data.Event.Builder(EventType.HardBrake, "hb", start + 30000, true).setData(new String(data)).build());
            store.save(trip);
        }
        store.commit(true);
        ConstraintType.getInstance(context).schedule(ConstraintType.JobType.UPLOAD, null, true);
        List<DataType> sent = new java.util.ArrayList<>();
        for (int i = 0; i < 1500 && !sent.contains(DataType.ClientSnapshot); i++) {
            sent.clear();
            for (String message : new java.util.ArrayList<>(BehindLicence.server().queues.getOrDefault(BehindLicence.QUEUE, List.of()))) {
                MemoryTransport in = new MemoryTransport();
                in.buffer.write(android.util.Base64.decode(message, android.util.Base64.DEFAULT));
                sent.add(((Data) Data.adapter.read(new BinaryStructProtocol(in))).dataType);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(java.util.Arrays.asList(DataType.TripSummary, DataType.TripSummary, DataType.ClientSnapshot), sent);
    }

    @Test
    public void gallevoDebugUploadsTheDataAndLogFiles() throws Exception {
        Thread writer = new Thread(() -> GallevoLogger.logError("Test", "log", "an error"));
        writer.start();
        writer.join(5000);
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        GallevoDebug.uploadAllGallevoData(context, BehindLicence.configuration(),
                new GallevoNotificationContainer(1, new android.app.Notification()), result::set);
        BehindLicence.await(result);
        assertTrue(result.get().isSuccess());
        String files = BehindLicence.server().files.keySet().toString();
        assertTrue(files, files.contains(BehindLicence.DRIVER_ID + "/com.gallevo.sdk.db.") && files.contains(GallevoSharedPreferences.getInstance(context).getDriverId() + ".zip"));
    }
}
