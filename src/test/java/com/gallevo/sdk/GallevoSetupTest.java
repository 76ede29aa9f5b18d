/*
 * Runs the SDK without a successful setup: a StandInServer started once for the class answers the
 * authentication request, setup fails with INVALID_SDK_KEY, and each listed public call is checked
 * for its not-set-up answer. Each test first builds MainActivity, creates GallevoContentProvider
 * and writes an ANDROID_ID into secure settings. A third test checks the build version string and
 * the input-parameter rules.
 */
package com.gallevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.example.voo_app.MainActivity;
import com.gallevo.sdk.utilities.GallevoContentProvider;
import com.meltaro.sdk.GallevoBroadcastReceiverImpl;
import com.meltaro.sdk.GallevoNotificationProviderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.StandInServer;
import testsupport.BehindLicence;

/** In front of the licence: setup is refused by the authentication stand-in; every call answers "not set up". */
@RunWith(RobolectricTestRunner.class)
public class GallevoSetupTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the one server is shared by every test in the
        // class and stopped once after them.
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Context start() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get().getApplicationContext();
        // Created here without ProviderInfo, so GallevoContentProvider holds a context before any
        // Gallevo call.
        Robolectric.buildContentProvider(GallevoContentProvider.class).create();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return context;
    }

    @Test
    public void setupIsRefusedByTheAuthenticationServer() throws Exception {
        Context context = start();
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        Gallevo.setup(context, new GallevoConfiguration("some-sdk-key", "driver-1"),
                GallevoBroadcastReceiverImpl.class, GallevoNotificationProviderImpl.class, result::set);
        // The server refuses the key, so the callback carries INVALID_SDK_KEY and isSDKSetup stays
        // false.
        assertEquals(GallevoErrorCode.INVALID_SDK_KEY, BehindLicence.await(result).getErrorCode());
        assertFalse(Gallevo.isSDKSetup(context));
    }

    @Test
    public void everyCallAnswersNotSetUp() throws Exception {
        Context context = start();
        List<Object> answers = new ArrayList<>();
        AtomicReference<GallevoOperationResult> drive = new AtomicReference<>();
        Gallevo.startDrive(context, "t1", drive::set);
        answers.add(BehindLicence.await(drive).getErrorCode());
        AtomicReference<GallevoOperationResult> mode = new AtomicReference<>();
        Gallevo.setGallevoDriveDetectionMode(context, GallevoDriveDetectionMode.AUTO_OFF, mode::set);
        answers.add(BehindLicence.await(mode).getErrorCode());
        answers.add(Gallevo.startSession(context, "s1").getErrorCode());
        answers.add(Gallevo.uploadAllDebugDataAndLogs(context).getErrorCode());
        AtomicReference<GallevoBusinessHoursOperationResult> hours = new AtomicReference<>();
        Gallevo.refreshBusinessHours(context, (shift, r) -> hours.set(r));
        // Read without await, so the answer must already be set when refreshBusinessHours returns;
        // otherwise null is added and the list comparison fails.
        answers.add(hours.get());
        // A null end time is passed because the expected answer here is SDK_NOT_SETUP.
        answers.add(Gallevo.pauseAutoTracking(context, null));
        answers.add(Gallevo.resumeAutoTracking(context));
        // The answers are compared as one list, one entry per call above in call order, so
        // reordering the calls means reordering this list.
        assertEquals(List.of(GallevoErrorCode.SDK_NOT_SETUP, GallevoErrorCode.SDK_NOT_SETUP,
                GallevoErrorCode.SDK_NOT_SETUP, GallevoErrorCode.SDK_NOT_SETUP,
                GallevoBusinessHoursOperationResult.SDK_NOT_SETUP, GallevoPauseAutoTrackingResult.SDK_NOT_SETUP,
                GallevoResumeAutoTrackingResult.SDK_NOT_SETUP), answers);
        // Starts as unset so the null check below proves the callback ran and passed null rather
        // than never running.
        AtomicReference<Object> settings = new AtomicReference<>("unset");
        Gallevo.getGallevoSettings(context, settings::set);
        assertNull(settings.get());
        assertNull(Gallevo.getAutoTrackingPauseReason(context));
        assertTrue(Gallevo.isAutoTripTrackingPaused(context)); // not set up counts as paused
    }

    @Test
    public void buildVersionAndInputRules() {
        assertEquals("android-10.0.0", Gallevo.getBuildVersion()); // no HMS service provider in this app
        assertTrue(Gallevo.isValidInputParameter("trip-1_a.b"));
        // Null, empty, a space, a newline and each listed punctuation character must be rejected,
        // while letters, digits, hyphen, underscore and dot pass, as the valid example shows.
        for (String bad : new String[] {null, "", "a b", "a/b", "a?b", "a&b", "a;b", "a#b", "a\\b", "a\nb"}) {
            assertFalse(bad, Gallevo.isValidInputParameter(bad));
        }
    }
}
