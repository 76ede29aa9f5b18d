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

/** J14-J16 behind the licence: each public call group answers from SdkManager, as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class GallevoBehindLicenceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enter() throws Exception {
        BehindLicence.enter(context);
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(context);
    }

    private GallevoOperationResult call(java.util.function.Consumer<GallevoOperationCallback> call) throws Exception {
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        call.accept(result::set);
        return await(result);
    }

    @Test
    public void manualDriveStartsAndStops() throws Exception {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GallevoOperationResult started = call(cb -> Gallevo.startDrive(context, "trip-1", cb));
        assertTrue(String.valueOf(started), started.isSuccess());
        assertNotNull(Gallevo.getActiveDriveInfo(context));
        assertTrue(call(cb -> Gallevo.stopManualDrive(context, cb)).isSuccess());
        assertEquals(GallevoErrorCode.NO_MANUAL_DRIVE, call(cb -> Gallevo.stopManualDrive(context, cb)).getErrorCode());
    }

    @Test
    public void sessionStartsAndStops() {
        assertTrue(Gallevo.startSession(context, "session-1").isSuccess());
        assertTrue(Gallevo.stopSession(context).isSuccess());
    }

    @Test
    public void settingsReportTheMissingLocationPermission() throws Exception {
        AtomicReference<GallevoSettings> settings = new AtomicReference<>();
        Gallevo.getGallevoSettings(context, settings::set);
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
        Gallevo.getInternalDriveType(context, System.currentTimeMillis(), p -> preview.set(p == null ? "none" : p));
        assertNotNull(await(preview));
    }

    @Test
    public void detectionModeIsStored() throws Exception {
        assertTrue(call(cb -> Gallevo.setGallevoDriveDetectionMode(context, GallevoDriveDetectionMode.AUTO_OFF, cb)).isSuccess());
        assertEquals(GallevoDriveDetectionMode.AUTO_OFF, com.gallevo.sdk.database.GallevoSharedPreferences
                .getInstance(context).getGallevoConfiguration().getGallevoDriveDetectionMode());
    }

    @Test
    public void eventAndAccidentSupportAgree() {
        Map<GallevoEventType, Boolean> support = Gallevo.getEventSupportForDevice(context);
        assertEquals(support.get(GallevoEventType.COLLISION), Gallevo.isAccidentDetectionSupported(context));
    }

    @Test
    public void pauseAndResume() {
        assertFalse(Gallevo.isAutoTripTrackingPaused(context));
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
        assertEquals(GallevoVehicleTaggingOperationResult.SUCCESS, GallevoVehicleTagging.dissociateVehicle(context, "car-1"));
        assertTrue(GallevoVehicleTagging.getAssociatedVehicles(context).isEmpty());
    }

    @Test
    public void debugUploadIsAccepted() {
        assertTrue(Gallevo.uploadAllDebugDataAndLogs(context).isSuccess());
    }

    @Test
    public void teardownAndWipeOutClearWhatSetupLeft() throws Exception {
        assertEquals(GallevoErrorCode.GALLEVO_SDK_NOT_TORN_DOWN, call(cb -> Gallevo.wipeOut(context, cb)).getErrorCode());
        assertTrue(call(cb -> Gallevo.teardown(context, cb)).isSuccess());
        assertTrue(call(cb -> Gallevo.wipeOut(context, cb)).isSuccess());
        assertFalse(java.util.Arrays.stream(context.databaseList()).anyMatch(n -> n.startsWith("com.gallevo.sdk.db.")));
        assertFalse(Gallevo.isSDKSetup(context));
        assertEquals(null, com.gallevo.sdk.database.GallevoSharedPreferences.getInstance(context).getGallevoConfiguration());
    }

    @Test
    public void businessHoursComeFromTheirServer() throws Exception {
        BehindLicence.server().shifts.put(BehindLicence.DRIVER_ID,
                "{\"shift_name\":\"day\",\"shift_id\":\"s1\",\"timezone\":\"UTC\",\"shift_intervals\":[]}");
        AtomicReference<GallevoBusinessHoursOperationResult> result = new AtomicReference<>();
        Gallevo.refreshBusinessHours(context, (shift, r) -> result.set(r));
        assertEquals(GallevoBusinessHoursOperationResult.SUCCESS, await(result));
    }

    @Test
    public void pairedDevicesAreListed() {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        context.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter().enable();
        assertTrue(GallevoVehicleTagging.getBluetoothPairedDevices(context).isEmpty());
    }

}
