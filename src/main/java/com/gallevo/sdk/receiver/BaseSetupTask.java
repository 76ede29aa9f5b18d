/*
 * Setup work that BaseReceiver posts when no partial trip is recorded. It initialises the callback
 * manager if needed, asks the trip service to start with command 5 and runs the settings check. It
 * then pauses the SDK and restarts detection when no feedback manager exists.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;

import com.gallevo.sdk.internal.BatteryUtility;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.SdkCallbackManager2;
import com.gallevo.sdk.internal.GallevoServiceManager;

final class BaseSetupTask implements Runnable {
    final BaseReceiver receiver;
    final Context context;
    final Context appContext;

    public BaseSetupTask(BaseReceiver receiver, Context context, Context appContext) {
        this.receiver = receiver;
        this.context = context;
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        if (SdkCallbackManager2.isUninitialized()) {
            SdkCallbackManager2.init(this.context);
        }

        SdkManager gallevoImpl = SdkManager.getInstance(this.context);

        // Only a failed start is logged; a null manager or a service that cannot start skips the
        // attempt silently.
        if (gallevoImpl != null && GallevoServiceManager.canStartTripService() && !gallevoImpl.awaitTaskCompletion(this.context, 5)) {
            GallevoLogger.logDebugTagged("BaseSetupReceiver$3", "run", "Failed to start the trip service with command 5", new Object[0]);
        }

        if (gallevoImpl != null) {
            gallevoImpl.getSettingsManager().maybeExecuteCompleteSettingsCheck(this.context, null);
        }

        Context context = this.appContext;

        SdkManager gallevo = SdkManager.getInstance(context);
        if (gallevo != null) {
            gallevo.pause();
            // With a null feedback manager, detection is restarted right after the pause.
            if (gallevo.getFeedbackManager() == null) {
                gallevo.restartDetection();
            }
            BatteryUtility.maybeLogPowerSaverModeStatus(context);
        }
    }
}
