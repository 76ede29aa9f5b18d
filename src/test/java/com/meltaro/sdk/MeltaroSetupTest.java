/*
 * Runs Meltaro.setup two ways. Without the licence, setup checks the driver id and name first and
 * reports each bad input with its string resource. Behind the licence, good input reaches the
 * setup server, whose fatal refusal tears Gallevo down. With stored state like a successful
 * answer, setup hands Gallevo the answer's SDK key and stores the app's class names, and Gallevo's
 * trip events and the trip service's notification then go through com.meltaro.sdk.AppReceiver and
 * the NotificationProvider. Setup answers land in a shared list that await drains one at a time.
 */
package com.meltaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import com.example.voo_app.MainActivityTest;
import com.example.voo_app.R;
import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.GallevoServiceManager;
import com.gallevo.sdk.internal.SdkCallbackManager2;
import com.gallevo.sdk.services.TripService;
import com.google.gson.Gson;
import com.meltaro.sdk.classes.DriveStartInfo;
import com.meltaro.sdk.classes.MeltaroConfiguration;
import com.meltaro.sdk.classes.MeltaroDriverAttributes;
import com.meltaro.sdk.classes.MeltaroErrorCode;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import com.meltaro.sdk.metadata.appinfo.AppInfoPayload;
import com.meltaro.sdk.setup.SetupRequest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import meltaro.callbacks.NotificationProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.BehindLicence;

/** Meltaro.setup from the start (input checks, the setup server's refusal); behind the licence, setup and Gallevo's events and notifications through the app's classes. */
@RunWith(RobolectricTestRunner.class)
public class MeltaroSetupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Setup callbacks append here; await takes exactly one entry out per call.
     */
    private final List<MeltaroOperationResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        MainActivityTest.createProviders(context);
    }

    @After
    public void leave() throws Exception {
        // Leaves the licence after every test, including those that never entered it.
        BehindLicence.leave(context);
    }

    /**
     * Passes no receiver class; the cast to Failure fails on a Success, so this helper only suits
     * setups that are refused.
     */
    private MeltaroOperationResult.Failure setup(String driverId, String name) throws Exception {
        MeltaroConfiguration configuration = new MeltaroConfiguration("sdk-key", driverId,
                new MeltaroDriverAttributes(name, "ann@example.com", "555"));
        Meltaro.INSTANCE.setup(context, configuration, null, NotificationProvider.class, results::add);
        return (MeltaroOperationResult.Failure) await();
    }

    /**
     * Idles the main looper every 10 ms until a result arrives or 5 s pass.
     */
    private MeltaroOperationResult await() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one answer per setup call; a missing or extra callback fails here.
        assertEquals(1, results.size());
        // Removing the answer leaves the list empty for the next setup call.
        return results.remove(0);
    }

    @Test
    public void emptyDriverIdOrNameReportsItsMessage() throws Exception {
        // An empty id fails with INVALID_DRIVER_ID; a name of only spaces counts as invalid too
        // and fails with INVALID_DRIVER_NAME.
        MeltaroOperationResult.Failure id = setup("", "Ann Lee");
        assertEquals(MeltaroErrorCode.INVALID_DRIVER_ID, id.getError());
        assertEquals(context.getString(R.string.driver_id_invalid_message), id.getErrorMessage());
        MeltaroOperationResult.Failure name = setup("driver-1", "  ");
        assertEquals(MeltaroErrorCode.INVALID_DRIVER_NAME, name.getError());
        assertEquals(context.getString(R.string.driver_name_invalid_message), name.getErrorMessage());
    }

    @Test
    public void goodInputReachesTheSetupServerWhoseFatalRefusalTearsDown() throws Exception {
        BehindLicence.enter(context);
        assertTrue(Gallevo.isSDKSetup(context));
        // Valid input gets as far as the setup server, which answers this SDK key with
        // SDK_KEY_NOT_FOUND and its message.
        MeltaroOperationResult.Failure refused = setup(BehindLicence.DRIVER_ID, "Ann Lee");
        assertEquals(MeltaroErrorCode.SDK_KEY_NOT_FOUND, refused.getError());
        assertEquals("SDK key not found", refused.getErrorMessage());
        // The teardown after the refusal is polled for, up to 5 s, because it may still be running
        // when the answer arrives.
        for (long end = System.currentTimeMillis() + 5000; Gallevo.isSDKSetup(context) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(Gallevo.isSDKSetup(context));
    }

    /** Behind the licence: the stored state a successful setup answer leaves (this request, an answer carrying the Gallevo SDK key, fetched now). */
    private MeltaroOperationResult setupBehindLicence() throws Exception {
        BehindLicence.enter(context);
        MeltaroConfiguration configuration = new MeltaroConfiguration("fm-key", BehindLicence.DRIVER_ID,
                new MeltaroDriverAttributes("Ann Lee", "ann@example.com", "555"));
        // Empty strings and zeros fill the app info fields this test does not check.
        AppInfoPayload app = new AppInfoPayload("2.0.0", "2", "", "", "android", context.getPackageName(), "", 0, 0, "");
        SetupRequest request = new SetupRequest("fm-key", BehindLicence.DRIVER_ID, "2.0.0", null, null, "Ann Lee", app, "device-1");
        // Device id, request and response are stored together; the response carries nothing but
        // the Gallevo SDK key.
        context.getSharedPreferences("MELTARO_SETUP", 0).edit().putString("DEVICE_ID", "device-1")
                .putString("SETUP_REQUEST", new Gson().toJson(request))
                .putString("SETUP_RESPONSE", "{\"telematics_provider\":{\"gallevo\":{\"sdk_key\":\"" + BehindLicence.SDK_KEY + "\"}}}")
                .putLong("SETUP_LAST_FETCH", System.currentTimeMillis()).commit();
        // This time the test's receiver class is passed, so its name gets stored.
        Meltaro.INSTANCE.setup(context, configuration, AppReceiver.class, NotificationProvider.class, results::add);
        return await();
    }

    @Test
    public void behindTheLicenceSetupHandsGallevoTheAnswersKeyAndStoresTheAppsClasses() throws Exception {
        assertTrue(setupBehindLicence() instanceof MeltaroOperationResult.Success);
        // Gallevo's configuration holds the key from the stored answer, not the fm-key of the
        // Meltaro configuration.
        assertEquals(BehindLicence.SDK_KEY, GallevoSharedPreferences.getInstance(context).getGallevoConfiguration().getSdkKey());
        SharedPreferences names = context.getSharedPreferences("MELTARO_IMPLEMENTATION", 0);
        assertEquals(AppReceiver.class.getName(), names.getString("MELTARO_BROADCAST_RECEIVER", null));
        assertEquals(NotificationProvider.class.getName(), names.getString("MELTARO_NOTIFICATION_PROVIDER", null));
    }

    @Test
    public void behindTheLicenceGallevosEventsAndTripServiceNotificationComeThroughTheAppsClasses() throws Exception {
        setupBehindLicence();
        Trip trip = new Trip();
        // The trip's timestamp 1000 becomes the drive id "1000", and its tracking id passes
        // through unchanged.
        trip.timestamp = 1000L;
        trip.trackingId = "request-1";
        GPS gps = new GPS.Builder().setSmoothedLatitude(52.5).setSmoothedLongitude(13.4).build();
        SdkCallbackManager2.notifyTripLocation(context, trip, gps);
        // Idling the main looper delivers the resulting broadcast to the app's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's static list may already hold other objects, so the first DriveStartInfo
        // is taken.
        DriveStartInfo start = (DriveStartInfo) AppReceiver.received.stream().filter(DriveStartInfo.class::isInstance).findFirst().get();
        assertEquals("1000", start.getDriveId());
        assertEquals("request-1", start.getTrackingId());
        assertEquals(52.5, start.getStartLocation().getLatitude(), 0);

        // The start is recorded as an intent that the shadow application hands back; the service
        // is built from it and runs create and one start command.
        assertTrue(GallevoServiceManager.startTripService(context, 1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        TripService service = Robolectric.buildService(TripService.class, intent).create().startCommand(0, 1).get();
        // The foreground notification uses id 3 and carries the provider's text.
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Drive in progress", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
    }
}
