package measurement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.adservices.common.CallerMetadata;
import android.adservices.measurement.DeletionParam;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.IMeasurementCallback;
import android.adservices.measurement.IMeasurementService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A deletion request goes through the platform's MeasurementManager to the ad-services measurement service. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementClientTest {
    @Test
    public void deletionByOriginReachesTheMeasurementService() {
        DeletionParam[] received = new DeletionParam[1];
        Binder service = new Binder();
        service.attachInterface(new IMeasurementService.Default() {
            @Override
            public void deleteRegistrations(DeletionParam param, CallerMetadata metadata, IMeasurementCallback callback) throws android.os.RemoteException {
                received[0] = param;
                callback.onResult();
            }
        }, IMeasurementService.DESCRIPTOR);
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.packageName = "com.android.adservices.api";
        info.name = "MeasurementService";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = info;
        Intent action = new Intent("android.adservices.MEASUREMENT_SERVICE");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, resolved);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.packageName, info.name), service);

        List<Uri> origins = List.of(Uri.parse("https://ads.example"));
        Object result = new MeasurementClient(app).requestDeletionByOrigin(new DeletionOrigin(origins, List.of()), new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object value) {
            }
        });

        assertEquals(Unit.INSTANCE, result);
        assertEquals(origins, received[0].getOriginUris());
        assertEquals(DeletionRequest.MATCH_BEHAVIOR_DELETE, received[0].getMatchBehavior());
    }
}
