/*
 * Exercises the public Gallevo and GallevoVehicleTagging calls, one call group per test, after
 * BehindLicence has set the SDK up under Robolectric. Asynchronous calls report through callbacks
 * that store into an AtomicReference, and BehindLicence.await waits on that reference, so each
 * test reads the answer as if the call blocked. BehindLicence.enter runs before and
 * BehindLicence.leave after every test, around state such as stored configuration, databases and
 * the server's shifts and files maps. Some tests grant runtime permissions through the Robolectric
 * shadow first.
 */
package com.gallevo.sdk;

import static testsupport.BehindLicence.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.BehindLicence;

/** Behind the licence: each public call group answers from SdkManager, as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class GallevoBehindLicenceTest {
    /**
     * JUnit builds a new instance for each test, so this field holds the application of the test
     * being run.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enter() throws Exception {
        BehindLicence.enter(context);
    }

    @After
    public void leave() throws Exception {
        // JUnit runs @After hooks even when a test fails, so leave is called after every test.
        BehindLicence.leave(context);
    }

    /**
     * Turns a callback-style call into a returned value: the lambda receives a callback that
     * stores into result, and await waits until it is set. For example call(cb ->
     * Gallevo.teardown(context, cb)) returns the GallevoOperationResult the SDK passed to cb.
     */
    private GallevoOperationResult call(java.util.function.Consumer<GallevoOperationCallback> call) throws Exception {
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        // result::set serves as the GallevoOperationCallback; AtomicReference makes a write from
        // another thread visible to the waiting test thread.
        call.accept(result::set);
        return await(result);
    }

    @Test
    public void manualDriveStartsAndStops() throws Exception {
        // Both location permissions are granted before starting a drive; the settings test below
        // shows that a missing location permission is reported.
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GallevoOperationResult started = call(cb -> Gallevo.startDrive(context, "trip-1", cb));
        // The result's string form is the assertion message, so a failed start shows what the SDK
        // answered.
        assertTrue(String.valueOf(started), started.isSuccess());
        assertNotNull(Gallevo.getActiveDriveInfo(context));
        assertTrue(call(cb -> Gallevo.stopManualDrive(context, cb)).isSuccess());
        // A second stop, with no manual drive left running, must answer NO_MANUAL_DRIVE instead of
        // succeeding again.
        assertEquals(GallevoErrorCode.NO_MANUAL_DRIVE, call(cb -> Gallevo.stopManualDrive(context, cb)).getErrorCode());
    }

    @Test
    public void sessionStartsAndStops() {
        // Sessions answer synchronously, so no callback or await is needed.
        assertTrue(Gallevo.startSession(context, "session-1").isSuccess());
        assertTrue(Gallevo.stopSession(context).isSuccess());
    }

    @Test
    public void settingsReportTheMissingLocationPermission() throws Exception {
        AtomicReference<GallevoSettings> settings = new AtomicReference<>();
        Gallevo.getGallevoSettings(context, settings::set);
        // No location permission is granted in this test; contains compares with equals, so a new
        // GallevoSettingError built from the same issue type must match the entry in the list.
        assertTrue(await(settings).errors.contains(new GallevoSettingError(GallevoIssueType.LOCATION_PERMISSION_DENIED)));
    }

    @Test
    public void stateIsAnswered() throws Exception {
        AtomicReference<GallevoState> state = new AtomicReference<>();
        Gallevo.getGallevoState(context, state::set);
        assertNotNull(await(state));
    }

    @Test
    public void internalDriveTypeIsAnswered() throws Exception {
        AtomicReference<Object> preview = new AtomicReference<>();
        // A null answer is mapped to the string none so the reference is set either way and await
        // can return.
        Gallevo.getInternalDriveType(context, System.currentTimeMillis(), p -> preview.set(p == null ? "none" : p));
        assertNotNull(await(preview));
    }

    @Test
    public void detectionModeIsStored() throws Exception {
        assertTrue(call(cb -> Gallevo.setGallevoDriveDetectionMode(context, GallevoDriveDetectionMode.AUTO_OFF, cb)).isSuccess());
        // Reads the mode back from the stored configuration, so the test checks that the call
        // persisted it, not only that it answered success.
        assertEquals(GallevoDriveDetectionMode.AUTO_OFF, com.gallevo.sdk.database.GallevoSharedPreferences
                .getInstance(context).getGallevoConfiguration().getGallevoDriveDetectionMode());
    }

    @Test
    public void eventAndAccidentSupportAgree() {
        Map<GallevoEventType, Boolean> support = Gallevo.getEventSupportForDevice(context);
        // Accident support must equal the COLLISION entry of the support map; a missing entry
        // would give null, which fails against the boolean.
        assertEquals(support.get(GallevoEventType.COLLISION), Gallevo.isAccidentDetectionSupported(context));
    }

    @Test
    public void pauseAndResume() {
        assertFalse(Gallevo.isAutoTripTrackingPaused(context));
        // The pause ends 60 s from now, so it is still in force when checked on the next lines.
        assertEquals(GallevoPauseAutoTrackingResult.SUCCESS, Gallevo.pauseAutoTracking(context, System.currentTimeMillis() + 60_000));
        assertTrue(Gallevo.isAutoTripTrackingPaused(context));
        assertEquals(GallevoPauseAutoTrackingReason.USER, Gallevo.getAutoTrackingPauseReason(context));
        assertEquals(GallevoResumeAutoTrackingResult.SUCCESS, Gallevo.resumeAutoTracking(context));
        assertFalse(Gallevo.isAutoTripTrackingPaused(context));
    }

    @Test
    public void vehiclesAreAssociatedAndListed() {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        GallevoVehicleInfo car = new GallevoVehicleInfo("car-1", "00:11:22:33:44:55");
        assertEquals(GallevoVehicleTaggingOperationResult.SUCCESS, GallevoVehicleTagging.associateVehicle(context, car));
        assertEquals(List.of(car), GallevoVehicleTagging.getAssociatedVehicles(context));
        // Dissociating by the id the vehicle was built with must leave the associated list empty.
        assertEquals(GallevoVehicleTaggingOperationResult.SUCCESS, GallevoVehicleTagging.dissociateVehicle(context, "car-1"));
        assertTrue(GallevoVehicleTagging.getAssociatedVehicles(context).isEmpty());
    }

    @Test
    public void debugUploadIsAccepted() {
        assertTrue(Gallevo.uploadAllDebugDataAndLogs(context).isSuccess());
    }

    @Test
    public void teardownAndWipeOutClearWhatSetupLeft() throws Exception {
        // wipeOut is refused with GALLEVO_SDK_NOT_TORN_DOWN while the SDK is set up, so teardown
        // must succeed before the second wipeOut.
        assertEquals(GallevoErrorCode.GALLEVO_SDK_NOT_TORN_DOWN, call(cb -> Gallevo.wipeOut(context, cb)).getErrorCode());
        assertTrue(call(cb -> Gallevo.teardown(context, cb)).isSuccess());
        assertTrue(call(cb -> Gallevo.wipeOut(context, cb)).isSuccess());
        // After wipeOut no database whose name starts with com.gallevo.sdk.db. may remain, the SDK
        // reports not set up, and the stored configuration reads back as null.
        assertFalse(java.util.Arrays.stream(context.databaseList()).anyMatch(n -> n.startsWith("com.gallevo.sdk.db.")));
        assertFalse(Gallevo.isSDKSetup(context));
        assertEquals(null, com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context).getGallevoConfiguration());
    }

    @Test
    public void businessHoursComeFromTheirServer() throws Exception {
        // Stores a shift for the driver on the BehindLicence server before the refresh, so there
        // is one for refreshBusinessHours to fetch.
        BehindLicence.server().shifts.put(BehindLicence.DRIVER_ID,
                "{\"shift_name\":\"day\",\"shift_id\":\"s1\",\"timezone\":\"UTC\",\"shift_intervals\":[]}");
        AtomicReference<GallevoBusinessHoursOperationResult> result = new AtomicReference<>();
        // Only the result is kept; the shift argument is ignored.
        Gallevo.refreshBusinessHours(context, (shift, r) -> result.set(r));
        assertEquals(GallevoBusinessHoursOperationResult.SUCCESS, await(result));
    }

    @Test
    public void pairedDevicesAreListed() {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The adapter is enabled so the paired-device list is read from an enabled adapter with no
        // bonded devices, which must give an empty list.
        context.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter().enable();
        assertTrue(GallevoVehicleTagging.getBluetoothPairedDevices(context).isEmpty());
    }

    @Test
    public void mockAccidentReachesTheAppReceiverWithItsConfidence() throws Exception {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertTrue(call(cb -> Gallevo.startDrive(context, "trip-1", cb)).isSuccess());
        // Right after startDrive, with no location fixes delivered yet, the mock accident is
        // refused with MOCK_ACCIDENT_ERROR; the loop below feeds fixes so the later triggers
        // succeed.
        assertEquals(GallevoErrorCode.MOCK_ACCIDENT_ERROR,
                call(cb -> Gallevo.triggerMockAccident(context, GallevoAccidentConfidence.HIGH, cb)).getErrorCode());
        for (int i = 0; i < 10; i++) { // the device's fixes, one a second, to the location listeners recorded
            android.location.Location fix = new android.location.Location("fused");
            // Each fix moves 1e-4 degrees north at 12 m/s with 5 m accuracy; the ten fixes run
            // from latitude 37.0 to 37.0009.
            fix.setLatitude(37.0 + i * 1e-4);
            fix.setLongitude(-122.0);
            fix.setSpeed(12f);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            // The elapsed-realtime stamp comes from the shadow clock, which advanceBy moves one
            // second per turn, so consecutive fixes are one second apart.
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            for (Object target : fusedlocation.FusedLocationApi.locationRequests.keySet()) {
                if (target instanceof k3.o_2 && ((k3.o_2) target).listener instanceof E3.m_2) {
                    k3.o_2 holder = (k3.o_2) target;
                    // The fix is posted on the looper recorded with the request, and that looper
                    // is idled so the listener has run before the clock advances.
                    new android.os.Handler(holder.looper).post(() -> ((E3.m_2) holder.listener).onLocationChanged(fix));
                    Shadows.shadowOf(holder.looper).idle();
                }
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        }
        // Clears earlier broadcasts so the list read below holds only those sent for the two
        // successful triggers.
        Shadows.shadowOf(context).clearBroadcastIntents();
        assertTrue(call(cb -> Gallevo.triggerMockAccident(context, GallevoAccidentConfidence.HIGH, cb)).isSuccess());
        GallevoMockAccidentConfiguration configuration = new GallevoMockAccidentConfiguration();
        // The second trigger's final callback confidence is LOW, so the expected order is HIGH
        // from the first trigger, then LOW.
        configuration.setFinalCallbackConfidence(GallevoAccidentConfidence.LOW);
        assertTrue(call(cb -> Gallevo.triggerMockAccident(context, configuration, cb)).isSuccess());
        // Idles the main looper so broadcasts queued by the triggers are sent before the list is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        List<GallevoAccidentConfidence> received = new java.util.ArrayList<>();
        for (android.content.Intent sent : Shadows.shadowOf(context).getBroadcastIntents()) {
            // Only accident broadcasts addressed to the app's GallevoBroadcastReceiverImpl count;
            // broadcasts to any other component are skipped.
            if ("com.gallevo.sdk.accident".equals(sent.getAction())
                    && sent.getComponent().getClassName().equals(com.meltaro.sdk.GallevoBroadcastReceiverImpl.class.getName())) {
                received.add(((AccidentInfo) sent.getParcelableExtra("data")).confidence);
            }
        }
        assertEquals(List.of(GallevoAccidentConfidence.HIGH, GallevoAccidentConfidence.LOW), received);
    }

    @Test
    public void nearbyBeaconsComeFromTheScan() throws Exception {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        android.bluetooth.BluetoothAdapter adapter = context.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
        adapter.enable();
        java.util.UUID id = java.util.UUID.fromString("01234567-89ab-cdef-0123-456789abcdef");
        AtomicReference<Object[]> scan = new AtomicReference<>();
        // With FEATURE_BLUETOOTH_LE off, the support check is false and a scan answers
        // BLE_SCAN_NOT_SUPPORTED through its callback.
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(GallevoVehicleTagging.isBleScanSupported(context));
        // The callback's result and beacon list are stored as one array so a single await covers
        // both.
        GallevoVehicleTagging.getNearbyBeacons(context, id, null, null, (r, b) -> scan.set(new Object[] {r, b}));
        assertEquals(GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED, await(scan)[0]);
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(GallevoVehicleTagging.isBleScanSupported(context));
        // An iBeacon in range: flags, then Apple's manufacturer data (type 2, length 21, uuid, major 7, minor 9, power).
        java.nio.ByteBuffer ad = java.nio.ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, -1, 0x4c, 0, 2, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).putShort((short) 7).putShort((short) 9).put((byte) -59);
        // The scan result carries RSSI -60, the value expected later as the found beacon's rssi.
        Shadows.shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(
                adapter.getRemoteDevice("00:11:22:33:44:55"), android.bluetooth.le.ScanRecord.parseFromBytes(ad.array()), -60, 0));
        // Cleared so the next await waits for the second scan's answer instead of returning the
        // first one.
        scan.set(null);
        // Filters on the UUID and major 7 with a null minor, and the beacon with minor 9 is still
        // expected to be found.
        GallevoVehicleTagging.getNearbyBeacons(context, id, 7, null, (r, b) -> scan.set(new Object[] {r, b}));
        if (await(scan) == null) {
            await(scan); // the scan listens for one 5 s interval
        }
        assertEquals(GallevoVehicleTaggingOperationResult.SUCCESS, scan.get()[0]);
        GallevoScannedBeaconInfo found = ((List<GallevoScannedBeaconInfo>) scan.get()[1]).get(0);
        // Compares uuid, major, minor and rssi as one list, so a failure shows all four values at
        // once.
        assertEquals(List.of(id, 7, 9, -60), List.of(found.getUuid(), found.getMajor(), found.getMinor(), found.getRssi()));
    }

    @Test
    public void debugUploadSendsTheSdkFilesToTheUploadServer() throws Exception {
        // Empties the server's received files so the check below sees only this upload.
        BehindLicence.server().files.clear();
        android.app.Notification notification = new android.app.Notification.Builder(context, "debug").build();
        GallevoOperationResult result = call(cb -> com.gallevo.sdk.debug.GallevoDebug.uploadAllGallevoData(context,
                BehindLicence.configuration(), new GallevoNotificationContainer(7, notification), cb));
        assertTrue(String.valueOf(result), result.isSuccess());
        String uploaded = BehindLicence.server().files.keySet().toString(); // the databases and zipped logs
        // Expects a key under driver-1/ naming an SDK database and a key containing .zip; the
        // joined key-set string also serves as the failure message.
        assertTrue(uploaded, uploaded.contains("driver-1/com.gallevo.sdk.db.") && uploaded.contains(".zip"));
    }
}
