package testsupport;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.AuthStatus;
import com.gallevo.sdk.internal.EventDetectionConfig;
import com.gallevo.sdk.internal.GallevoAuthenticateResponse;
import com.gallevo.sdk.internal.MemoryTransport;
import com.gallevo.sdk.internal.MiscSdkConfig;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.SdkKey;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TripDetectionSdkConfig;
import com.gallevo.sdk.internal.UploadSdkConfig;
import com.meltaro.sdk.GallevoBroadcastReceiverImpl;
import com.meltaro.sdk.GallevoNotificationProviderImpl;
import com.example.voo_app.MainActivityTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import meltaro.callbacks.NotificationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import protocol.BinaryStructProtocol;
import servers.StandInServer;

/**
 * Test fixture: the state a successful Gallevo authentication leaves, built by the test (the server stand-in
 * always refuses): Meltaro's stored notification provider, the SdkConfig blob with its SdkKey (queue URL on the stand-in's queue), stored through the
 * program's own handleAuthenticationResult with the configuration, receiver and provider; then the program's own
 * setup runs on it (it reuses a stored authentication for the same configuration), which creates the SDK
 * instance, persists the region and starts it. {@link #leave} tears it down through Gallevo.teardown.
 */
public final class BehindLicence {
    public static final String SDK_KEY = "test-sdk-key";
    public static final String DRIVER_ID = "driver-1";
    public static final String QUEUE = "gallevo";

    private static StandInServer server;

    private BehindLicence() {
    }

    /** The stand-in servers (started by the first enter). */
    public static StandInServer server() {
        return server;
    }

    /** The configuration the state is built for. */
    public static GallevoConfiguration configuration() {
        return new GallevoConfiguration(SDK_KEY, DRIVER_ID);
    }

    /** Builds the authenticated state, sets the SDK up on it and returns the started instance. */
    public static SdkManager enter(Context context) throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty(StandInServer.SETTING, server.baseUrl()); // another test's stand-in may have taken it
        Context app = context.getApplicationContext();
        // The host creates the manifest's content providers at the app's start; Robolectric doesn't.
        MainActivityTest.createProviders(app);
        // A device has an ANDROID_ID; Robolectric's has none until one is put.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // In this app Meltaro's setup authenticates first and stores the app's notification provider, which
        // Gallevo's notifications come from (the app has no MeltaroBroadcastReceiver: callbacks stop there).
        app.getSharedPreferences("MELTARO_IMPLEMENTATION", 0).edit()
                .putString("MELTARO_NOTIFICATION_PROVIDER", NotificationProvider.class.getName()).commit();
        GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(app);
        GallevoAuthenticateResponse answer = new GallevoAuthenticateResponse(sdkConfigBlob(), AuthStatus.OK);
        answer.isNetworkResponse = true;
        preferences.handleAuthenticationResult(answer);
        preferences.setGallevoConfiguration(configuration());
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        Gallevo.setup(app, configuration(), GallevoBroadcastReceiverImpl.class, GallevoNotificationProviderImpl.class,
                result::set);
        if (await(result) == null || !result.get().isSuccess()) {
            throw new IllegalStateException("setup failed: " + result.get());
        }
        return SdkManager.getInstance(app);
    }

    /** Tears the SDK down as the program does, leaving no setup state for the next test. */
    public static void leave(Context context) throws Exception {
        Context app = context.getApplicationContext();
        AtomicReference<GallevoOperationResult> result = new AtomicReference<>();
        Gallevo.teardown(app, result::set);
        // The teardown closes the stores on the SDK's thread; the main looper, where the receivers of the SDK's
        // broadcasts run, waits till it is done, so that no receiver's write meets a store closing under it.
        CountDownLatch tornDown = new CountDownLatch(1);
        new Handler(ThreadHandlers.getLooper()).post(tornDown::countDown);
        tornDown.await(20, TimeUnit.SECONDS);
        await(result);
        GallevoSharedPreferences.getInstance(app).clearPreferences(true);
        GallevoSharedPreferences.reset();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the SDK's thread has run what is posted to it so far, hosting the services started meanwhile. */
    public static void drain() throws Exception {
        AtomicReference<Object> idle = new AtomicReference<>();
        new Handler(ThreadHandlers.getLooper()).post(() -> idle.set(1));
        await(idle);
    }

    /**
     * Idles the main looper until the holder is filled (twenty seconds at most), starting the services the code
     * asks for as the host would (Robolectric only records them).
     */
    public static <T> T await(AtomicReference<T> holder) throws Exception {
        ShadowApplication host = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2000 && holder.get() == null; i++) {
            for (Intent started; (started = host.getNextStartedService()) != null; ) {
                Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return holder.get();
    }

    /** Waits for value to give something other than null, hosting the services the code starts meanwhile. */
    public static <T> T await(Supplier<T> value) throws Exception {
        AtomicReference<T> seen = new AtomicReference<>();
        Thread watch = new Thread(() -> {
            while (seen.get() == null && !Thread.interrupted()) {
                seen.set(value.get());
                LockSupport.parkNanos(10_000_000);
            }
        });
        watch.start();
        try {
            return await(seen);
        } finally {
            watch.interrupt();
        }
    }

    /** The binary SdkConfig an authentication answer carries, with the sections setup requires. */
    private static byte[] sdkConfigBlob() throws Exception {
        MemoryTransport key = new MemoryTransport();
        new SdkKey.SdkKeyBuilder().setApplicationId("test-app").setSqsUrl(server.queueUrl(QUEUE))
                .setAwsRegion("us-east-1").setAwsAccessKey("test-access").setAwsSecretKey("test-secret")
                .buildKey().write(new BinaryStructProtocol(key));
        return binary(new SdkConfig.SdkConfigBuilder()
                .setSdkKey(Base64.encodeToString(key.buffer.readByteArray(), Base64.NO_WRAP))
                .setSchemaVersion(4)
                .setTripDetection((TripDetectionSdkConfig) new TripDetectionSdkConfig.TripDetectionSdkConfigBuilder().build())
                .setEventDetection((EventDetectionConfig) new EventDetectionConfig.EventDetectionConfigBuilder().build())
                .setUpload((UploadSdkConfig) new UploadSdkConfig.Builder().build())
                .setMisc((MiscSdkConfig) new MiscSdkConfig.MiscSdkConfigBuilder().build()));
    }

    /** Stores the config as the SDK keeps it (its binary form, in the preferences), where a config refresh would. */
    public static void storeConfig(SdkConfig.SdkConfigBuilder config) throws Exception {
        GallevoSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setBinarySdkConfig(binary(config));
    }

    private static byte[] binary(SdkConfig.SdkConfigBuilder config) throws Exception {
        MemoryTransport out = new MemoryTransport();
        ((SdkConfig) config.build()).write(new BinaryStructProtocol(out));
        return out.buffer.readByteArray();
    }
}
