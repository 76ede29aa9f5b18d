/*
 * Periodic job that, while automatic drive detection is on, restarts stale activity-recognition
 * feeds, restarts the location fallback, stops beacon scanning and, in the foreground,
 * re-registers geofences at most hourly. runJob runs the work synchronously through the handler
 * dispatcher, checks cancellation before and inside that call, and maps a missing SDK manager or a
 * cancelled job to FAILURE. After the reset it pauses the SDK manager and collects SDK health data
 * if it is due.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.GeofenceTransitionType;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Periodic job that re-establishes activity recognition, beacon and geofence connections.
 */
public final class ResetConnectionsTask {
    /**
     * An activity feed whose last update is older than this 15-minute window is treated as
     * stalled.
     */
    static final long recentActivityWindowMs = TimeUnit.MINUTES.toMillis(15);
    static final long resetIntervalMs = TimeUnit.HOURS.toMillis(1);

    private Context context;

    public ResetConnectionsTask(Context context) {
        this.context = context;
    }

    public GallevoWorker.JobResult runJob(final kotlinx.coroutines.Job job) {
        final String logTag = "ResetConnectionsTask";
        final String functionTag = "runJob";

        GallevoLogger.logDebugTagged(logTag, functionTag,
                "RESET_CONNECTIONS_TASK resetConnectionsTask running");

        if (job.isCancelled()) {
            // A job that is cancelled before any work starts still reports SUCCESS. A job
            // cancelled inside the dispatched call reports FAILURE.
            return GallevoWorker.JobResult.SUCCESS;
        }

        GallevoHandlerDispatcher handlerDispatcher = GallevoHandlerDispatcher.getInstance(context);

        // runBlocking waits for the callable on the dispatcher's handler. A null result is
        // reported as FAILURE.
        GallevoWorker.JobResult result = handlerDispatcher.runBlocking(
                new Callable<GallevoWorker.JobResult>() {
                    @Override
                    public GallevoWorker.JobResult call() {
                        SdkManager sdkManager = SdkManager.getInstance(context);

                        if (sdkManager == null || job.isCancelled()) {
                            return GallevoWorker.JobResult.FAILURE;
                        }

                        GallevoLogger.logDebugTagged("ResetConnectionsTask$1", "call", "Reset connections job in progress");

                        maybeResetConnections(sdkManager);

                        sdkManager.pause();

                        // Health data collection follows the reset and pause, whichever mode the
                        // SDK is in.
                        SdkHealthUtil.collectSdkHealthDataIfDue(context, JobType.PeriodicJob);

                        return GallevoWorker.JobResult.SUCCESS;
                    }
                }
        );

        return result == null ? GallevoWorker.JobResult.FAILURE : result;
    }

    /**
     * If any of the relevant activity recognition services are enabled, sets them up again.
     */
    private void maybeResetConnections(SdkManager sdkManager) {
        final String functionTag = "maybeStopActivityUpdates";

        GallevoSharedPreferences preferences = sdkManager.getSdkDatabase();
        // Every reset below depends on automatic drive detection; in any other mode only the final
        // pause runs.
        if (preferences.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
            SdkConfig sdkConfig = preferences.getSdkConfig();
            // Only the activity types enabled by the config are visited.
            ArrayList<ActivityType> allowedActivityTypes = (ArrayList<ActivityType>) CleanupConfigParser.getEnabledTypes(sdkConfig);

            for (ActivityType type : allowedActivityTypes) {
                switch (type) {
                    case Default: {
                        long now = TimeSource.now();

                        GallevoSharedPreferences sdkDatabase = sdkManager.getSdkDatabase();
                        DataPoint lastActivity = sdkDatabase.getLastActivity();

                        // A missing record or one more than 15 minutes old both trigger a stop
                        // then start. For example, an activity 16 minutes old restarts updates,
                        // while one 14 minutes old is left alone.
                        if (lastActivity == null || now - lastActivity.timestamp > recentActivityWindowMs) {
                            GallevoLogger.logDebugTagged("ResetConnectionsTask", functionTag, "No recent recognizedActivity, reconnecting");

                            sdkManager.getAnalytics().stop(context);
                            sdkManager.getAnalytics().startActivityUpdates(context);
                        }

                        // The HMS feed is checked against its own last-activity record, so either
                        // feed can restart without the other.
                        DataPoint lastHMSActivity = sdkDatabase.getLastHmsActivity();

                        if (lastHMSActivity == null || now - lastHMSActivity.timestamp > recentActivityWindowMs) {
                            GallevoLogger.logDebugTagged("ResetConnectionsTask", functionTag, "No recent HMS recognizedActivity, reconnecting");

                            sdkManager.getHmsActivityMonitor().stop(context);
                            sdkManager.getHmsActivityMonitor().startActivityUpdates(context);
                        }
                    }
                    break;

                    case FallbackNoPowerLocation:
                        // The location fallback is always stopped and restarted, with no staleness
                        // check.
                        sdkManager.getLocationFallback().stop(context);
                        sdkManager.getLocationFallback().start(context);
                        break;

                    default:
                        // Don't do anything, do not stop updates for this type.
                }
            }

            // Beacon scanning is stopped on every run in automatic mode, whatever activity types
            // are enabled.
            BeaconLogger.stopBeaconScan(context);
            GallevoLogger.logDebugTagged("ResetConnectionsTask", "maybeSetupPendingIntents", "stopBeaconScan was called in ResetConnectionsTask.");

            if (sdkManager.isInForeground()) {
                long now = TimeSource.now();

                long lastGeofenceAdditionTimestamp = sdkManager.getSdkDatabase().getLastGeofenceAdditionTimestamp();

                // A stored -1 means geofences were never added. Otherwise a re-add needs at least
                // one hour since the last one; for example, 59 minutes since the last addition
                // skips it.
                if (lastGeofenceAdditionTimestamp == -1 || now - lastGeofenceAdditionTimestamp >= resetIntervalMs) {
                    GallevoLogger.logDebugTagged("ResetConnectionsTask", "maybeStopGeofenceManager", "Resetting geofences");
                    // The feedback flag passed is whether the manager has a feedback manager.
                    sdkManager.getGeofenceManager().startMonitoring(context, GeofenceTransitionType.EXIT, sdkManager.getFeedbackManager() != null);
                }
            }
        }

        // Runs in every mode, including when automatic detection is off.
        sdkManager.pause();
    }
}
