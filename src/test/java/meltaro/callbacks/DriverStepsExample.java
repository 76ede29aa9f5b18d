package meltaro.callbacks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import com.example.voo_app.MainActivityTest;
import com.meltaro.sdk.Meltaro;
import com.meltaro.sdk.classes.MeltaroConfiguration;
import com.meltaro.sdk.classes.MeltaroDriverAttributes;
import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import servers.StandInServer;

/**
 * The example, run on its own: mvn -B test -Dtest=DriverStepsExample. It does the part of the app's Dart side
 * (a host): sets Meltaro up with the app's notification provider, then takes the driver's steps through the
 * insurance-period calls with the app's callbacks, which print what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverStepsExample {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs one step and waits (a few seconds at most) for its callback. */
    private void step(Consumer<MeltaroOperationCallback> call, MeltaroOperationCallback callback) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        call.accept(result -> {
            callback.onCompletion(result);
            done.set(true);
        });
        for (long end = System.currentTimeMillis() + 5000; !done.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void driverSteps() throws Exception {
        MainActivityTest.createProviders(context);
        // A device has an ANDROID_ID; Robolectric's has none until one is put.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        StandInServer server = StandInServer.start(0);
        MeltaroConfiguration configuration = new MeltaroConfiguration("fm-sdk-key", "driver-1",
                new MeltaroDriverAttributes("Ann Lee", "ann@example.com", "555"));
        step(callback -> Meltaro.INSTANCE.setup(context, configuration, null, NotificationProvider.class, callback),
                result -> System.out.println(">>> setup: " + (result instanceof MeltaroOperationResult.Success ? "done"
                        : ((MeltaroOperationResult.Failure) result).getError() + " " + ((MeltaroOperationResult.Failure) result).getErrorMessage())));
        step(callback -> Meltaro.INSTANCE.startDriveWithPeriod1(context, callback), new ReadyForTripCallback());
        step(callback -> Meltaro.INSTANCE.startDriveWithPeriod2(context, "request-1", callback), new AcceptRequestCallback("request-1"));
        step(callback -> Meltaro.INSTANCE.startDriveWithPeriod1(context, callback), new EndTripCallback());
        step(callback -> Meltaro.INSTANCE.startDriveWithPeriod2(context, "request-2", callback), new AcceptRequestCallback("request-2"));
        step(callback -> Meltaro.INSTANCE.startDriveWithPeriod1(context, callback), new CancelRequestCallback());
        step(callback -> Meltaro.INSTANCE.stopPeriod(context, callback), new TurnOffCallback());
        server.stop();
    }
}
