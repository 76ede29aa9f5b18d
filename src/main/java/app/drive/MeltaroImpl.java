/*
 * Runs SDK setup and teardown off the caller's thread by queuing them as tasks on one executor
 * shared by both. startSetup only checks its arguments and hands everything to a SetupTask, and
 * teardown queues a StopDriveTask. SetupTask itself calls teardown on invalid input or fatal
 * server errors, so that teardown runs after the setup that queued it.
 */
package app.drive;

import android.content.Context;

import com.meltaro.sdk.classes.MeltaroConfiguration;
import com.meltaro.sdk.classes.MeltaroOperationCallback;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import lang.LazyValue;
import runtime.KotlinIntrinsics;

public final class MeltaroImpl implements MeltaroApi {
    public final LazyValue executor;

    public MeltaroImpl() {
        ComponentFactory executorFactory = ComponentFactory.EXECUTOR_FACTORY;
        executor = new LazyValue(executorFactory);
    }

    public final ScheduledThreadPoolExecutor getExecutor() {
        // LazyValue runs ComponentFactory.EXECUTOR_FACTORY to produce the executor.
        return (ScheduledThreadPoolExecutor) executor.getValue();
    }

    /**
     * synchronized covers only the checks and the enqueue, so the method returns before setup has
     * run. cls may be null, but the notification provider class may not.
     */
    public final synchronized void startSetup(Context context, MeltaroConfiguration meltaroConfiguration, Class cls, Class meltaroNotificationProvider, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(meltaroConfiguration, "meltaroConfiguration");
        KotlinIntrinsics.checkParameterNotNull(meltaroNotificationProvider, "meltaroNotificationProvider");
        getExecutor().execute(new SetupTask(this, meltaroConfiguration, context, meltaroOperationCallback, cls, meltaroNotificationProvider));
    }

    public final void teardown(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        getExecutor().execute(new StopDriveTask(context, meltaroOperationCallback, 2));
    }
}
