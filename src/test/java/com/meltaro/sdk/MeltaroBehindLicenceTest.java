/*
 * Exercises Meltaro's public calls once the Gallevo SDK is set up behind the licence. Before each
 * test, enter stores the app's receiver and notification provider class names where a successful
 * setup would, grants fine and background location, and lets BehindLicence set the SDK up. After
 * each test, leave undoes that and drains the SDK's worker thread. Asynchronous calls go through
 * call, which turns a callback result into a returned value, compared by identity with the Success
 * singleton or by the Failure's error code. Some tests feed simulated host input (location fixes,
 * sensors, Bluetooth scan results) through Robolectric shadows.
 */
package com.meltaro.sdk;

import static testsupport.BehindLicence.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import com.meltaro.sdk.classes.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.BehindLicence;

/** Behind the licence: each Meltaro call reaches the set-up Gallevo SDK and comes back converted. */
@RunWith(RobolectricTestRunner.class)
public class MeltaroBehindLicenceTest {
    private final Application c = RuntimeEnvironment.getApplication();
    private final Meltaro m = Meltaro.INSTANCE;

    /** The app's receiver, as an app hands it to setup. */
    public static class AppReceiver extends MeltaroBroadcastReceiver {
        /**
         * Set by the accident test just before it triggers mock accidents; the other callbacks
         * ignore what they are handed.
         */
        static Consumer<AccidentInfo> accidents;
        @Override public void onAccident(Context context, AccidentInfo info) { accidents.accept(info); }
        @Override public void onDriveAnalyzed(Context context, AnalyzedDriveInfo info) {}
        @Override public void onDriveEnd(Context context, EstimatedDriveInfo info) {}
        @Override public void onDriveResume(Context context, DriveResumeInfo info) {}
        @Override public void onDriveStart(Context context, DriveStartInfo info) {}
        @Override public void onMeltaroSettingsConfigChanged(Context context, boolean a, boolean b) {}
    }

    /**
     * Runs before each test, so the stored names and granted permissions are already in place when
     * BehindLicence.enter runs.
     */
    @Before
    public void enter() throws Exception {
        // What Meltaro's setup stores on success: the app's receiver and notification provider.
        c.getSharedPreferences("MELTARO_IMPLEMENTATION", 0).edit()
                .putString("MELTARO_BROADCAST_RECEIVER", AppReceiver.class.getName())
                .putString("MELTARO_NOTIFICATION_PROVIDER", meltaro.callbacks.NotificationProvider.class.getName()).commit();
        shadowOf(c).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BehindLicence.enter(c);
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(c);
        // Lets the SDK's worker thread finish what this test left it, before the next test resets the device.
        BehindLicence.drain();
    }

    /**
     * Turns a callback-style Meltaro call into a return value: the callback is the reference's
     * setter, and BehindLicence.await waits on that reference and returns what it holds.
     */
    private MeltaroOperationResult call(Consumer<MeltaroOperationCallback> call) throws Exception {
        AtomicReference<MeltaroOperationResult> r = new AtomicReference<>();
        call.accept(r::set);
        return await(r);
    }

    /**
     * Success is a singleton, so the tests compare with assertSame.
     */
    private static final MeltaroOperationResult OK = MeltaroOperationResult.Success.INSTANCE;

    @Test
    public void manualDriveStartsAndStops() throws Exception {
        assertSame(OK, call(cb -> m.startDrive(c, "trip-1", cb)));
        assertEquals("trip-1", m.getActiveDriveInfo(c).getTrackingId());
        assertSame(OK, call(cb -> m.stopManualDrive(c, cb)));
        // A second stop finds no manual drive left, so it fails with NO_MANUAL_DRIVE instead of
        // succeeding again.
        assertEquals(MeltaroErrorCode.NO_MANUAL_DRIVE, ((MeltaroOperationResult.Failure) call(cb -> m.stopManualDrive(c, cb))).getError());
    }

    @Test
    public void mockAccidentReachesTheAppsReceiver() throws Exception {
        assertSame(OK, call(cb -> m.startDrive(c, "trip-1", cb)));
        // The host's fused location provider delivers a fix a second to the listener the drive registered.
        k3.o_2 holder = await(() -> (k3.o_2) fusedlocation.FusedLocationApi.locationRequests.keySet().stream().filter(k3.o_2.class::isInstance).findFirst().orElse(null));
        // Ten fixes, one simulated second apart: the clock is advanced first, so each fix's
        // elapsed-realtime stamp is a second later, and latitude rises by 1e-4 per fix (37.4,
        // 37.4001 … 37.4009), so the track moves.
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            android.location.Location fix = new android.location.Location("fused");
            fix.setLatitude(37.4 + i * 1e-4); fix.setLongitude(-122.1); fix.setAccuracy(5); fix.setSpeed(10);
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            AtomicReference<Object> done = new AtomicReference<>();
            // Delivers the fix on the listener's own looper and waits for the posted runnable to
            // finish, so each fix is handled before the clock moves on.
            new android.os.Handler(holder.looper).post(() -> { ((E3.m_2) holder.listener).onLocationChanged(fix); done.set(1); });
            await(done);
        }
        // The fixes must have reached the active drive before an accident is faked.
        assertNotNull(m.getActiveDriveInfo(c).getCurrentLocation());
        AtomicReference<AccidentInfo> accident = new AtomicReference<>();
        // Installed before the triggers, so the accident broadcast finds a consumer in the
        // receiver's static field.
        AppReceiver.accidents = accident::set;
        // Both trigger overloads are checked, by confidence level and by a default configuration;
        // afterwards the test waits for an AccidentInfo at the app's receiver.
        assertSame(OK, call(cb -> m.triggerMockAccident(c, MeltaroAccidentConfidence.HIGH, cb)));
        assertSame(OK, call(cb -> m.triggerMockAccident(c, new MeltaroMockAccidentConfiguration(), cb)));
        assertNotNull(await(accident));
    }

    @Test
    public void teardownThenWipeOut() throws Exception {
        // wipeOut is refused with MELTARO_SDK_NOT_TORN_DOWN while the SDK is still set up, so
        // teardown must come first.
        assertEquals(MeltaroErrorCode.MELTARO_SDK_NOT_TORN_DOWN, ((MeltaroOperationResult.Failure) call(cb -> m.wipeOut(c, cb))).getError());
        assertSame(OK, call(cb -> m.teardown(c, cb)));
        // Teardown also undoes Gallevo's own setup.
        assertFalse(com.gallevo.sdk.Gallevo.isSDKSetup(c));
        assertSame(OK, call(cb -> m.wipeOut(c, cb)));
        // wipeOut also clears the stored receiver and notification provider names.
        assertTrue(c.getSharedPreferences("MELTARO_IMPLEMENTATION", 0).getAll().isEmpty());
    }

    @Test
    public void periodsWithTheAppsCallbacks() throws Exception {
        // The app's period callbacks report by printing, so System.out is redirected into a
        // buffer; autoflush puts each line there as soon as it is printed.
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            // done gives each period call the app's callback first and the test's second.
            assertSame(OK, call(cb -> m.startDriveWithPeriod1(c, done(cb, new meltaro.callbacks.ReadyForTripCallback()))));
            assertSame(OK, call(cb -> m.startDriveWithPeriod2(c, "req-1", done(cb, new meltaro.callbacks.AcceptRequestCallback("req-1")))));
            assertEquals(MeltaroInsurancePeriod.Period2, m.getActiveDriveInfo(c).getInsurancePeriod());
            // The trip service shows the app's in-drive notification (its NotificationProvider).
            assertEquals("Drive in progress", shadowOf(c.getSystemService(android.app.NotificationManager.class))
                    .getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TEXT));
            // Period 3 reuses the request id given to period 2 and gets no app callback.
            assertSame(OK, call(cb -> m.startDriveWithPeriod3(c, "req-1", cb)));
            assertEquals(MeltaroInsurancePeriod.Period3, m.getActiveDriveInfo(c).getInsurancePeriod());
            assertSame(OK, call(cb -> m.stopPeriod(c, done(cb, new meltaro.callbacks.TurnOffCallback()))));
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests printing into
            // the buffer.
            System.setOut(out);
        }
        // One line per app callback, in call order; period 3 had none, so it adds nothing.
        assertEquals(">>> driver ready for a trip\n>>> driver has accept the request: req-1\n>>> driver turn off\n", printed.toString());
    }

    /** The app's callback, then the test's. */
    private static MeltaroOperationCallback done(MeltaroOperationCallback test, MeltaroOperationCallback app) {
        // The app callback runs first, so its printed line already exists when the test's callback
        // lets call's await return.
        return r -> { app.onCompletion(r); test.onCompletion(r); };
    }

    @Test
    public void sessionsStartAndStop() throws Exception {
        // Sessions answer synchronously, without a callback.
        assertSame(OK, m.startSession(c, "session-1"));
        assertSame(OK, m.stopSession(c));
    }

    @Test
    public void queriesAnswerFromGallevo() throws Exception {
        // Registers an accelerometer with maximum range 78 and a magnetic-field sensor on the
        // shadow sensor manager; these are the host sensors the support queries below see.
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(78);
        shadowOf(c.getSystemService(android.hardware.SensorManager.class)).addSensor(accelerometer);
        shadowOf(c.getSystemService(android.hardware.SensorManager.class)).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD));
        assertTrue(m.isAccidentDetectionSupported(c));
        assertEquals(Boolean.TRUE, m.getEventSupportForDevice(c).get(MeltaroEventType.COLLISION));
        // The support map has an entry for every event type, not only for the supported ones.
        assertEquals(MeltaroEventType.values().length, m.getEventSupportForDevice(c).size());
        assertEquals("2.0.0", m.getBuildVersion());
        assertTrue(m.isValidInputParameter("trip-1"));
        // A slash makes an input parameter invalid.
        assertFalse(m.isValidInputParameter("a/b"));
        // No drive was started in this test, so there is no active drive info.
        assertNull(m.getActiveDriveInfo(c));
    }

    @Test
    public void settingsErrorsAndWarningsAreConverted() throws Exception {
        // Fine location is denied and power saver is on, with the location power-save mode set to
        // no change.
        shadowOf(c).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(c.getSystemService(android.os.PowerManager.class)).setIsPowerSaveMode(true);
        shadowOf(c.getSystemService(android.os.PowerManager.class)).setLocationPowerSaveMode(android.os.PowerManager.LOCATION_MODE_NO_CHANGE);
        AtomicReference<MeltaroSettings> s = new AtomicReference<>();
        m.getMeltaroSettings(c, s::set);
        List<MeltaroIssueType> errors = new ArrayList<>(), warnings = new ArrayList<>();
        // The settings result is awaited once; the warnings read that same stored value.
        await(s).getErrors().forEach(e -> errors.add(e.getType()));
        s.get().getWarnings().forEach(w -> warnings.add(w.getType()));
        assertTrue(errors.contains(MeltaroIssueType.LOCATION_PERMISSION_DENIED));
        // Power saver must be the only warning, while the errors need only contain the denied
        // location permission.
        assertEquals(List.of(MeltaroIssueType.POWER_SAVER_MODE_ENABLED), warnings);
    }

    @Test
    public void detectionModeIsSet() throws Exception {
        assertSame(OK, call(cb -> m.setMeltaroDriveDetectionMode(c, MeltaroDriveDetectionMode.AUTO_OFF, cb)));
        // The Meltaro mode must show up in Gallevo's stored configuration as its Gallevo
        // counterpart.
        assertEquals(com.gallevo.sdk.GallevoDriveDetectionMode.AUTO_OFF,
                com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(c).getGallevoConfiguration().getGallevoDriveDetectionMode());
    }

    @Test
    public void debugDataIsUploaded() throws Exception {
        assertSame(OK, m.uploadAllDebugDataAndLogs(c));
    }

    @Test
    public void nearbyBeaconsReachTheAppConverted() throws Exception {
        // BLE hardware, scan and connect permissions and an enabled adapter are set up before the
        // support check.
        shadowOf(c.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(c).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothAdapter adapter = c.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        assertTrue(MeltaroVehicleTagging.INSTANCE.isBleScanSupported(c));
        UUID uuid = UUID.fromString("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9");
        AtomicReference<List<MeltaroScannedBeaconInfo>> found = new AtomicReference<>();
        AtomicReference<MeltaroVehicleTaggingOperationResult> result = new AtomicReference<>();
        // Scans for this uuid with major 7 and no minor; the callback records both the result code
        // and the beacon list.
        MeltaroVehicleTagging.INSTANCE.getNearbyBeacons(c, uuid, 7, null, (r, l) -> { found.set(l); result.set(r); });
        // The host's Bluetooth stack reports one iBeacon (manufacturer 0x4c: 0x02 0x15, uuid, major 7, minor 9, power).
        java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(27).put(new byte[] {26, (byte) 0xff, 0x4c, 0, 2, 0x15})
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).putShort((short) 7).putShort((short) 9).put((byte) -59);
        // Waits up to 200 × 100 ms for the scan to register a callback with the shadow scanner
        // before feeding it the record.
        for (int i = 0; i < 200 && shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) Thread.sleep(100);
        for (android.bluetooth.le.ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Each registered callback gets the record from a fixed remote address, with RSSI -60
            // and timestamp 0.
            cb.onScanResult(1, new android.bluetooth.le.ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                    android.bluetooth.le.ScanRecord.parseFromBytes(record.array()), -60, 0));
        }
        // At most three awaits, stopping as soon as a result has arrived.
        for (int i = 0; i < 3 && result.get() == null; i++) await(result); // the scan waits 5 s
        assertEquals(MeltaroVehicleTaggingOperationResult.SUCCESS, result.get());
        MeltaroScannedBeaconInfo beacon = found.get().get(0);
        // Uuid, major and minor come from the record; the RSSI is the scan result's -60, not the
        // record's last byte.
        assertEquals(List.of(uuid, 7, 9, -60), List.of(beacon.getUuid(), beacon.getMajor(), beacon.getMinor(), beacon.getRssi()));
    }
}
