/*
 * Drives activity updates and activity transition updates through an HmsActivityService. Start and
 * stop requests are asynchronous: each call hands the service a DispatchCallback, and the outcome
 * later arrives through the static on*Result methods. Those methods log the result and, on a
 * successful start, set the matching started flag. stop and teardownActivityUpdates call the
 * service only when activity updates have been confirmed as started. Otherwise they just cancel
 * any leftover pending intent.
 */
package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;

import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.dataprovider.HmsActivityService;

public final class OperationHandler implements ActivityManager2 {

    /**
     * Set to true only in handleStartActivityResult on a successful start result. It decides
     * whether stop and teardown call the service or only cancel the pending intent.
     */
    private boolean activityUpdatesStarted;

    /**
     * Set on a successful transition start result and cleared by stopTransitionUpdates before its
     * request is sent.
     */
    private boolean transitionUpdatesStarted;

    private final HmsActivityService hmsActivityService;


    public OperationHandler(HmsActivityService hmsActivityProvider) {
        this.hmsActivityService = hmsActivityProvider;
    }

    /**
     * Receives the handler explicitly because it is static; on success it marks activity updates
     * as started so later stop and teardown calls go to the service.
     */
    private static final void handleStartActivityResult(OperationHandler this$OperationHandler, GallevoOperationResult result) {
        if (result.isSuccess()) {
            GallevoLogger.logDebugTagged("HmsActivityManager", "startActivityUpdates$lambda-0",
                    "started HMS activity updates successfully", new Object[0]);
            this$OperationHandler.activityUpdatesStarted = true;
            return;
        }
        GallevoLogger.logDebugTagged("HmsActivityManager", "startActivityUpdates$lambda-0",
                "failed to start HMS activity updates " + result.getErrorMessage(), new Object[0]);
    }

    private static final void logStopActivityResult(GallevoOperationResult result) {
        if (result.isSuccess()) {
            GallevoLogger.logDebugTagged("HmsActivityManager", "stopActivityUpdates$lambda-1",
                    "stopped HMS activity updates successfully", new Object[0]);
            return;
        }
        GallevoLogger.logDebugTagged("HmsActivityManager", "stopActivityUpdates$lambda-1",
                "failed to stop HMS activity updates " + result.getErrorMessage(), new Object[0]);
    }

    private static final void logTeardownActivityResult(GallevoOperationResult result) {
        if (result.isSuccess()) {
            GallevoLogger.logDebugTagged("HmsActivityManager", "teardownActivityUpdates$lambda-4",
                    "teardown HMS activity updates successful", new Object[0]);
            return;
        }
        GallevoLogger.logDebugTagged("HmsActivityManager", "teardownActivityUpdates$lambda-4",
                "failed to teardown HMS activity updates" + result.getErrorMessage(), new Object[0]);
    }

    private final void cancelPendingIntent(Context context) {
        // The service looks up an existing pending intent. Cancelling it ends delivery of updates
        // that were requested but never confirmed as started.
        PendingIntent pendingIntentIfExists = this.hmsActivityService.getPendingIntentIfExists(context);
        if (pendingIntentIfExists != null) {
            pendingIntentIfExists.cancel();
            return;
        }
        GallevoLogger.logDebugTagged("HmsActivityManager", "cancelPendingIntentIfExists",
                "No HMS activity pending intent found for cancelling updates.", new Object[0]);
    }

    private static final void logStopTransitionResult(GallevoOperationResult result) {
        if (result.isSuccess()) {
            GallevoLogger.logDebugTagged("HmsActivityManager", "stopActivityTransitionUpdates$lambda-3",
                    "Stopped HMS activity conversion updates successfully", new Object[0]);
            return;
        }
        GallevoLogger.logDebugTagged("HmsActivityManager", "stopActivityTransitionUpdates$lambda-3",
                "Failed to stop HMS activity conversion updates " + result.getErrorMessage(), new Object[0]);
    }

    @Override
    public final boolean startActivityUpdates(Context context) {
        // Returns false without contacting the service when activity recognition permission is
        // missing.
        if (!AndroidApi.hasActivityRecognitionPermission(context)) {
            GallevoLogger.logDebugTagged("HmsActivityManager", "startActivityUpdates",
                    "Activity permission denied, cannot start updates", new Object[0]);
            return false;
        }
        DispatchCallback callback = new DispatchCallback(this, 1);
        HmsActivityService activityService = this.hmsActivityService;
        activityService.startActivityUpdates(context, 60, callback);
        // True means only that the request was sent; success or failure is reported later through
        // the callback.
        return true;
    }

    @Override
    public final void stop(Context context) {
        // Until a start is confirmed, there is no running subscription to stop, so only the
        // leftover pending intent is cancelled.
        if (!this.activityUpdatesStarted) {
            cancelPendingIntent(context);
        } else {
            this.hmsActivityService.stopActivityUpdates(context, new DispatchCallback(this, 26));
        }
    }

    @Override
    public final boolean stopTransitionUpdates(Context context) {
        if (!this.transitionUpdatesStarted) {
            return false;
        }
        // The flag is cleared before the asynchronous stop completes, so a second call returns
        // false even if this stop later fails.
        this.transitionUpdatesStarted = false;
        this.hmsActivityService.stopActivityTransitionUpdates(context, new DispatchCallback(this, 25));
        return true;
    }

    @Override
    public final void teardownActivityUpdates(Context context) {
        // Uses the same rule as stop: the service teardown runs only after a confirmed start.
        if (!this.activityUpdatesStarted) {
            cancelPendingIntent(context);
        } else {
            this.hmsActivityService.teardownActivityUpdates(context, new DispatchCallback(this, 27));
        }
    }

    @Override
    public final boolean startTransitionUpdates(Context context) {
        // Returns false when the permission is missing; otherwise returns true once the request is
        // sent, and the started flag is set later by the callback.
        if (!AndroidApi.hasActivityRecognitionPermission(context)) {
            GallevoLogger.logDebugTagged("HmsActivityManager", "startActivityTransitionUpdates",
                    "Activity permission denied, cannot start activity transition updates", new Object[0]);
            return false;
        }
        DispatchCallback callback = new DispatchCallback(this, 0);
        this.hmsActivityService.startActivityTransitionUpdates(context, callback);
        return true;
    }

    private static final void handleStartTransitionResult(OperationHandler this$OperationHandler, GallevoOperationResult result) {
        if (result.isSuccess()) {
            this$OperationHandler.transitionUpdatesStarted = true;
            GallevoLogger.logDebugTagged("HmsActivityManager", "startActivityTransitionUpdates$lambda-2",
                    "Connected to HMS activity conversion updates successfully", new Object[0]);
            return;
        }
        GallevoLogger.logDebugTagged("HmsActivityManager", "startActivityTransitionUpdates$lambda-2",
                "Failed to start HMS activity conversion updates " + result.getErrorMessage(), new Object[0]);
    }


    /**
     * Static entry points for asynchronous results; each forwards to the matching private handler,
     * and the start variants also take the handler whose flag they update.
     */
    public static void onStartActivityResult(OperationHandler operationHandler, GallevoOperationResult gallevoOperationResult) {
        handleStartActivityResult(operationHandler, gallevoOperationResult);
    }

    public static void onStopActivityResult(GallevoOperationResult gallevoOperationResult) {
        logStopActivityResult(gallevoOperationResult);
    }

    public static void onTeardownActivityResult(GallevoOperationResult gallevoOperationResult) {
        logTeardownActivityResult(gallevoOperationResult);
    }

    public static void onStartTransitionResult(OperationHandler operationHandler, GallevoOperationResult gallevoOperationResult) {
        handleStartTransitionResult(operationHandler, gallevoOperationResult);
    }

    public static void onStopTransitionResult(GallevoOperationResult gallevoOperationResult) {
        logStopTransitionResult(gallevoOperationResult);
    }
}
