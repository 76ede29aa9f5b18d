/*
 * Before any setup, fires every Meltaro operation, the settings query and a beacon scan, and
 * collects each answer under its own key. It then checks that teardown and wipeOut succeed, that
 * settings answer null and the scan answers SDK_NOT_SETUP, and that every remaining call,
 * synchronous ones included, fails with SDK_NOT_SETUP.
 */
package com.meltaro.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.meltaro.sdk.classes.*;
import java.util.*;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In front of the licence: each Meltaro call comes back with Gallevo's "not set up" error, converted. */
@RunWith(RobolectricTestRunner.class)
public class MeltaroFrontOfLicenceTest {
    @Test
    public void callsAnswerNotSetUp() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Meltaro m = Meltaro.INSTANCE;
        // Synchronized because answers may come in on threads other than the test's.
        Map<String, Object> got = Collections.synchronizedMap(new HashMap<>());
        // Each call gets a callback that stores its result under the key given here.
        Function<String, MeltaroOperationCallback> cb = k -> r -> got.put(k, r);
        m.teardown(c, cb.apply("teardown"));
        m.wipeOut(c, cb.apply("wipeOut"));
        m.startDrive(c, "t1", cb.apply("startDrive"));
        m.stopManualDrive(c, cb.apply("stopManualDrive"));
        m.startDriveWithPeriod1(c, cb.apply("period1"));
        m.startDriveWithPeriod2(c, "t2", cb.apply("period2"));
        m.startDriveWithPeriod3(c, "t3", cb.apply("period3"));
        m.stopPeriod(c, cb.apply("stopPeriod"));
        m.setMeltaroDriveDetectionMode(c, MeltaroDriveDetectionMode.values()[0], cb.apply("mode"));
        m.triggerMockAccident(c, MeltaroAccidentConfidence.values()[0], cb.apply("accident1"));
        m.triggerMockAccident(c, new MeltaroMockAccidentConfiguration(), cb.apply("accident2"));
        m.getMeltaroSettings(c, s -> got.put("settings", s));
        MeltaroVehicleTagging.INSTANCE.getNearbyBeacons(c, UUID.randomUUID(), null, null, (r, l) -> got.put("beacons", r));
        // Thirteen asynchronous answers are expected, eleven operation callbacks plus settings and
        // beacons; the loop idles the main looper and polls for up to 200 × 100 ms.
        for (int i = 0; i < 200 && got.size() < 13; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(MeltaroVehicleTaggingOperationResult.SDK_NOT_SETUP, got.remove("beacons"));
        // settings must be present with a null value, so containsKey is checked before the
        // removal.
        assertTrue(got.containsKey("settings") && got.remove("settings") == null);
        // teardown and wipeOut succeed even with no setup, so they are taken out before the error
        // check.
        assertSame(MeltaroOperationResult.Success.INSTANCE, got.remove("teardown"));
        assertSame(MeltaroOperationResult.Success.INSTANCE, got.remove("wipeOut"));
        got.put("startSession", m.startSession(c, "s"));
        got.put("stopSession", m.stopSession(c));
        got.put("upload", m.uploadAllDebugDataAndLogs(c));
        // Thirteen answers less the four removed leaves nine, and the three synchronous results
        // make twelve.
        assertEquals(12, got.size());
        for (Object r : got.values()) assertEquals(MeltaroErrorCode.SDK_NOT_SETUP, ((MeltaroOperationResult.Failure) r).getError());
        assertNull(m.getActiveDriveInfo(c));
    }
}
