/*
 * Produces one of three SDK components as a no-argument function, chosen by the kind given to the
 * constructor: a scheduled executor, a broadcast receiver or a notification provider. The receiver
 * and provider are built by reflection from class names that SetupTask writes to the
 * MELTARO_IMPLEMENTATION preferences after a successful setup. Those preferences are reached
 * through the application context held in MeltaroContentProvider's static field. MeltaroImpl wraps
 * EXECUTOR_FACTORY in a LazyValue, and any throwable raised while building a component leaves
 * invoke as it was thrown.
 */
package app.drive;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltaro.sdk.Meltaro;
import com.meltaro.sdk.classes.MeltaroBroadcastReceiver;
import com.meltaro.sdk.classes.MeltaroNotificationProvider;
import com.meltaro.sdk.utilities.MeltaroContentProvider;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import runtime.KotlinIntrinsics;

public final class ComponentFactory extends Lambda implements Function0 {
    public static final ComponentFactory EXECUTOR_FACTORY = new ComponentFactory(0);
    public static final ComponentFactory RECEIVER_FACTORY = new ComponentFactory(1);
    public static final ComponentFactory PROVIDER_FACTORY = new ComponentFactory(2);
    /**
     * Selects the component: 0 builds the executor, 1 the receiver, and every other value,
     * including 2, the notification provider.
     */
    public final int kind;

    public ComponentFactory(int i) {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // A single thread means setup and teardown tasks submitted through
                    // MeltaroImpl run one at a time, in submission order.
                    return new ScheduledThreadPoolExecutor(1);
                case 1: {
                    // Broadcast receiver class stored during setup, if any
                    ((MeltaroImpl) Meltaro.INSTANCE.getMeltaroImpl$sdk_release()).getClass();
                    // The context is only available once the content provider has set it; before
                    // that, invoke fails here instead of dereferencing null later.
                    Context providerContext = MeltaroContentProvider.contentProviderContext;
                    if (providerContext == null) {
                        KotlinIntrinsics.throwUninitialized("contentProviderContext");
                        throw null;
                    }
                    Context applicationContext = providerContext.getApplicationContext();
                    KotlinIntrinsics.checkExpressionNotNull(applicationContext, "contentProviderContext.applicationContext");
                    // Same file name and private mode (0) that SetupTask writes on success, so
                    // this reads what the last successful setup stored.
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("MELTARO_IMPLEMENTATION", 0);
                    KotlinIntrinsics.checkExpressionNotNull(sharedPreferences, "context.getSharedPrefere\u2026xt.MODE_PRIVATE\n        )");
                    String string = sharedPreferences.getString("MELTARO_BROADCAST_RECEIVER", "");
                    Class receiverClass;
                    // A missing key and an empty value both end at the empty default, and either
                    // way null is returned without loading any class.
                    if (string != null && string.length() != 0) {
                        receiverClass = Class.forName(string);
                    } else {
                        receiverClass = null;
                    }
                    // newInstance needs an accessible no-argument constructor, and the cast fails
                    // if the stored class is not a MeltaroBroadcastReceiver.
                    return receiverClass != null ? (MeltaroBroadcastReceiver) receiverClass.newInstance() : null;
                }
                default: {
                    // Notification provider class stored during setup
                    ((MeltaroImpl) Meltaro.INSTANCE.getMeltaroImpl$sdk_release()).getClass();
                    Context providerContext = MeltaroContentProvider.contentProviderContext;
                    if (providerContext == null) {
                        KotlinIntrinsics.throwUninitialized("contentProviderContext");
                        throw null;
                    }
                    Context applicationContext = providerContext.getApplicationContext();
                    KotlinIntrinsics.checkExpressionNotNull(applicationContext, "contentProviderContext.applicationContext");
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("MELTARO_IMPLEMENTATION", 0);
                    KotlinIntrinsics.checkExpressionNotNull(sharedPreferences, "context.getSharedPrefere\u2026xt.MODE_PRIVATE\n        )");
                    // Unlike the receiver case there is no emptiness check, so a missing entry
                    // makes Class.forName fail and that failure propagates from invoke.
                    return (MeltaroNotificationProvider) Class.forName(sharedPreferences.getString("MELTARO_NOTIFICATION_PROVIDER", "")).newInstance();
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from Class.forName and newInstance leave invoke, which
            // declares none, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged; the RuntimeException
     * return type only lets callers write throw at the call site, and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
