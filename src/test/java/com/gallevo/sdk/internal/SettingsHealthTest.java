/*
 * Exercises the SDK's settings health reporting under Robolectric. Setup grants three location
 * permissions, stores AppReceiver as the app's broadcast receiver and enters BehindLicence.
 * Teardown leaves it and resets the Play-services and location-settings stub codes to 0. errors()
 * cancels any running full settings check, asks the public settings call for a fresh answer, and
 * flattens the returned errors to their issue types. The first test changes permissions and stub
 * codes between calls; the others check the public-API call metric and error-log rotation.
 */
package com.gallevo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.GallevoIssueType;
import com.gallevo.sdk.GallevoSettingError;
import com.gallevo.sdk.GallevoSettings;
import com.meltaro.sdk.AppReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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

/** Behind the licence: the settings check's errors, the settings change to the app, logs and metrics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHealthTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enter() throws Exception {
        shadowOf(context).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Stores AppReceiver's class name under this preference key; the first test expects the
        // settings change to reach AppReceiver.received.
        context.getSharedPreferences("MELTARO_IMPLEMENTATION", 0).edit()
                .putString("MELTARO_BROADCAST_RECEIVER", AppReceiver.class.getName()).commit();
        BehindLicence.enter(context);
        // Cleared after enter, so anything received during setup is not counted.
        AppReceiver.received.clear();
    }

    @After
    public void leave() throws Exception {
        BehindLicence.leave(context);
        // These stubs are static, so they go back to 0 for the next test.
        playservices.ServicesAvailability.code = 0;
        fusedlocation.FusedLocationApi.settingsStatus = 0;
    }

    private List<GallevoIssueType> errors() throws Exception {
        // Cancelled first so that the answer comes from a new check of the current permissions and
        // stub codes.
        SdkManager.getInstance(context).getSettingsManager().cancelCompleteSettingsCheck();
        AtomicReference<GallevoSettings> answer = new AtomicReference<>();
        Gallevo.getGallevoSettings(context, answer::set);
        assertNotNull(BehindLicence.await(answer));
        // Idles the main looper so that work the check posted there, such as the broadcast to
        // AppReceiver, runs before the assertions.
        ShadowLooper.idleMainLooper();
        List<GallevoIssueType> types = new ArrayList<>();
        for (GallevoSettingError e : answer.get().errors) types.add(e.type);
        return types;
    }

    @Test
    public void settingsCheckReportsMissingPermissionsLocationOffAndPlayServicesAndTheAppHearsTheChange() throws Exception {
        // The baseline has every permission granted and both stubs at 0, so neither error may
        // appear yet.
        List<GallevoIssueType> before = errors();
        assertFalse(before.contains(GallevoIssueType.LOCATION_PERMISSION_DENIED));
        assertFalse(before.contains(GallevoIssueType.GOOGLE_PLAY_SETTINGS_ERROR));
        // Cleared so that only the change caused by the next denial is recorded.
        AppReceiver.received.clear();
        shadowOf(context).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        assertTrue(errors().contains(GallevoIssueType.PRECISE_LOCATION_DENIED));
        // Exactly one broadcast reached the app, carrying TRUE.
        assertEquals(Arrays.asList(Boolean.TRUE), AppReceiver.received);
        shadowOf(context).denyPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertTrue(errors().contains(GallevoIssueType.LOCATION_PERMISSION_DENIED));
        // A non-zero settings status on the location stub must surface as a Play settings error.
        fusedlocation.FusedLocationApi.settingsStatus = 6;
        assertTrue(errors().contains(GallevoIssueType.GOOGLE_PLAY_SETTINGS_ERROR));
        // A non-zero availability code must surface as a Play connection error.
        playservices.ServicesAvailability.code = 1;
        assertTrue(errors().contains(GallevoIssueType.GOOGLE_PLAY_CONNECTION_ERROR));
    }

    @Test
    public void publicApiMetricCountsTheCalls() throws Exception {
        errors();
        errors();
        // Each errors() call invokes the settings API once, so two calls must leave a total of 2
        // under that method's name in the metrics JSON file.
        assertEquals(2, SdkFiles.readJsonFile(context, "gallevo_public_api_metrics")
                .getJSONObject("getGallevoSettings").getInt("total"));
    }

    @Test
    public void errorLogsAreWrittenAndRotatedPastTheirSizeLimit() throws Exception {
        // Writes 260 lines of 1024 characters each from a separate thread, then expects the error
        // log folder to hold current.txt plus at least one other file after rotation.
        char[] line = new char[1024];
        Arrays.fill(line, 'x');
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 260; i++) GallevoLogger.logError("Test", "log", new String(line));
        });
        writer.start();
        writer.join(5000);
        File dir = LogFileWriter.getLogFile(context, GallevoSharedPreferences.getInstance(context).getDriverId(), LogFileType.ERROR);
        List<String> files = Arrays.asList(dir.list());
        // The folder listing is the failure message, showing which files were present.
        assertTrue(files.toString(), files.contains("current.txt") && files.size() >= 2);
    }
}
