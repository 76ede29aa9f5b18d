/*
 * Base for the SDK's broadcast receivers. Each broadcast is kept alive with goAsync and handed to
 * SetupHandler, where processIntent acts only if the stored SDK config passes the minimum-version
 * check. When a partial trip is recorded, setup and delivery go through ReceiverSetupTask, which
 * calls handleIntentFlagged. Otherwise BaseSetupTask is posted and handleIntent runs at once.
 * Activity and geofence receivers then also post a health-data runnable, and isTripActive gives
 * subclasses one trip test that works on or off the SDK looper.
 */
package com.gallevo.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.ScheduledTask;
import com.gallevo.sdk.internal.CleanupConfigParser;
import com.gallevo.sdk.internal.SetupHandler;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoServiceManager;

public abstract class BaseReceiver extends BroadcastReceiver {
    public BaseReceiver() {
    }

    public abstract void handleIntent(Context context, Intent intent);

    public abstract void handleIntentFlagged(Context context, Intent intent, boolean isSetup, boolean isError);

    @Override
    public final void onReceive(Context context, Intent intent) {
        // goAsync lets work continue past onReceive, and the broadcast counts as unfinished until
        // finish is called in execute.
        final BroadcastReceiver.PendingResult result = this.goAsync();
        final Context appContext = context.getApplicationContext();
        SetupHandler.post(appContext, new ScheduledTask() {
            @Override
            public final void run() {
                BaseReceiver.this.processIntent(appContext, intent);
            }

            @Override
            public final void execute() {
                result.finish();
            }
        });
    }

    private void processIntent(Context context, Intent intent) {
        final Context applicationContext = context.getApplicationContext();
        final GallevoSharedPreferences gallevoSettings = GallevoSharedPreferences.getInstance(context);
        if (CleanupConfigParser.isAboveMinVersion(gallevoSettings.getSdkConfig())) {
            if (gallevoSettings.isPartialTripExists()) {
                ThreadHandlers.post(context, new ReceiverSetupTask(this, applicationContext, intent));
            } else {
                ThreadHandlers.post(context, new BaseSetupTask(this, context, applicationContext));
                this.handleIntent(applicationContext, intent);
            }

            Runnable runnable;
            // The comparison is by exact class, so a subclass of one of these receivers matches no
            // branch and posts nothing.
            if (this.getClass() == HmsActivityReceiver.class || this.getClass() == UserActivityReceiver.class) {
                runnable = new ActivityRecognitionRunnable(context);
            } else if (this.getClass() == GeofenceReceiver.class) {
                runnable = new GeofenceBreachRunnable(context);
            } else {
                return;
            }
            ThreadHandlers.post(context, runnable);
        }
    }

    public final boolean isTripActive(Context context) {
        // On the SDK looper the in-process SdkManager is consulted, and a null manager or feedback
        // manager means false. Off that looper, only the trip service's running state is checked.
        if (Looper.myLooper() == ThreadHandlers.getLooper()) {
            SdkManager gallevo = SdkManager.getInstance(context);
            if (gallevo != null && gallevo.getFeedbackManager() != null) {
                return true;
            }
        } else {
            return GallevoServiceManager.isTripServiceRunning();
        }
        return false;
    }
}
