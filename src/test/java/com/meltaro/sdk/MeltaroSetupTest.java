package com.meltaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.example.voo_app.MainActivityTest;
import com.example.voo_app.R;
import com.meltaro.sdk.classes.MeltaroConfiguration;
import com.meltaro.sdk.classes.MeltaroDriverAttributes;
import com.meltaro.sdk.classes.MeltaroErrorCode;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import meltaro.callbacks.NotificationProvider;
import org.junit.Before;
import servers.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: Meltaro.setup from the start: its input checks, the setup server's refusal, and the state behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class MeltaroSetupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MeltaroOperationResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        MainActivityTest.createProviders(context);
    }

    private MeltaroOperationResult.Failure setup(String driverId, String name) throws Exception {
        MeltaroConfiguration configuration = new MeltaroConfiguration("sdk-key", driverId,
                new MeltaroDriverAttributes(name, "ann@example.com", "555"));
        Meltaro.INSTANCE.setup(context, configuration, null, NotificationProvider.class, results::add);
        for (long end = System.currentTimeMillis() + 5000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        return (MeltaroOperationResult.Failure) results.remove(0);
    }

    @Test
    public void emptyDriverIdOrNameReportsItsMessage() throws Exception {
        MeltaroOperationResult.Failure id = setup("", "Ann Lee");
        assertEquals(MeltaroErrorCode.INVALID_DRIVER_ID, id.getError());
        assertEquals(context.getString(R.string.driver_id_invalid_message), id.getErrorMessage());
        MeltaroOperationResult.Failure name = setup("driver-1", "  ");
        assertEquals(MeltaroErrorCode.INVALID_DRIVER_NAME, name.getError());
        assertEquals(context.getString(R.string.driver_name_invalid_message), name.getErrorMessage());
    }

    @Test
    public void goodInputReachesTheSetupServerAndReportsItsRefusal() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            MeltaroOperationResult.Failure refused = setup("driver-1", "Ann Lee");
            assertEquals(MeltaroErrorCode.SDK_KEY_NOT_FOUND, refused.getError());
            assertEquals("SDK key not found", refused.getErrorMessage());
        } finally {
            server.stop();
        }
    }
}
