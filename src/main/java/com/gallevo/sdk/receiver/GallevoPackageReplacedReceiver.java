/*
 * Reacts to the app being updated. On MY_PACKAGE_REPLACED it keeps the broadcast alive with
 * goAsync and, on the SDK thread, rechecks the stored setup. A missing intent service or
 * notification provider tears the SDK down. A config below the minimum schema version starts the
 * trip service and launches SdkConfigFetchCallback to refetch it. Otherwise the SDK is refreshed.
 */
package com.gallevo.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.CleanupConfigParser;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.ScheduledTask;

public class GallevoPackageReplacedReceiver extends BroadcastReceiver {
    public GallevoPackageReplacedReceiver() {
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Any other action, or a null intent, is ignored and goAsync is never called, so the
        // broadcast ends when onReceive returns.
        if (intent != null && "android.intent.action.MY_PACKAGE_REPLACED".equals(intent.getAction())) {
            final PendingResult pendingResult = this.goAsync();
            GallevoLogger.logDebugTagged("GallevoPackageReplacedReceiver", "onReceive", "Received package updated intent", new Object[0]);
            ThreadHandlers.post(context, new ScheduledTask() {
                @Override
                public final void run() {
                    GallevoPackageReplacedReceiver.this.checkSdkConfigSchemaVersionAndSetupConnections(context);
                }

                @Override
                public final void execute() {
                    pendingResult.finish();
                }
            });
        }
    }

    private void checkSdkConfigSchemaVersionAndSetupConnections(Context context) {
        Context applicationContext = context.getApplicationContext();
        SdkManager gallevoImpl = SdkManager.getInstance(applicationContext);
        // Without an SdkManager there is nothing to check or tear down.
        if (gallevoImpl == null) {
            return;
        }
        boolean invalid = false;
        GallevoSharedPreferences prefs = gallevoImpl.getSdkDatabase();

        // The checks run in order and the first failure wins; only the first two set invalid.
        if (!prefs.isAppIntentServiceValid()) {
            GallevoLogger.logError("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", "Unable to instantiate GallevoBroadcastReceiver class. Tearing down the sdk.");
            invalid = true;
        } else if (!prefs.isPermissionOrProviderSet(context)) {
            GallevoLogger.logError("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", "Unable to instantiate GallevoNotificationProvider class. Tearing down the sdk.");
            invalid = true;
        } else if (!CleanupConfigParser.isAboveMinVersion(prefs.getSdkConfig())) {
            GallevoLogger.logDebugTagged("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", "SdkConfig schema version invalid, starting trip service", new Object[0]);
            // If the trip service cannot be started with command 4, the flow stops here with no
            // refetch and no teardown.
            if (!gallevoImpl.awaitTaskCompletion(context, 4)) {
                GallevoLogger.logDebugTagged("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", "Failed to start the trip service on invalid config schema version", new Object[0]);
                return;
            }
            // The application context becomes the callback's context field, and the caller's
            // context becomes its appContext field.
            gallevoImpl.getExecutor().launch(new SdkConfigFetchCallback(applicationContext, context));
            return;
        } else {
            gallevoImpl.refresh();
        }
        // Teardown comes after the checks, so only the two invalid-setup cases reach it.
        if (invalid) {
            gallevoImpl.teardown(context);
        }
    }
}
