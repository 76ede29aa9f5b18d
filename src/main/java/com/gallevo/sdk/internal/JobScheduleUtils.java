/*
 * Launches upload and cleanup work through a GallevoScheduler, each wrapped in a JobCallback.
 * scheduleUploadTask runs an upload right away and also schedules a ConstraintType UPLOAD job with
 * empty input data. scheduleCleanupTask launches only when a scheduler is given. Each callback
 * stores the current time as its last-run timestamp only when the work reports SUCCESS, so a
 * failed run leaves the previous timestamp in place.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import androidx.work.Data;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.ConstraintType;
import com.gallevo.sdk.services.GallevoWorker;

public final class JobScheduleUtils {

    public static void scheduleUploadTask(Context context, GallevoScheduler scheduler) {
        scheduler.launch(new UploadRunnable(context));
        ConstraintType.getInstance(context).schedule(ConstraintType.JobType.UPLOAD, Data.EMPTY, true);
    }

    public static void scheduleCleanupTask(Context context, GallevoScheduler gallevoScheduler, DataStore dataStore) {
        // A null scheduler means no cleanup runs and nothing is recorded.
        if (gallevoScheduler != null) {
            gallevoScheduler.launch(new CleanupRunnable(context, dataStore));
        }
    }

    public static final class CleanupRunnable implements JobCallback {
        private final Context context;
        private final DataStore dataStore;

        public CleanupRunnable(Context context, DataStore dataStore) {
            this.context = context;
            this.dataStore = dataStore;
        }

        @Override
        public void onJob(Object params) {
            // The scheduler must pass a kotlinx.coroutines.Job, or the cast throws ClassCastException.
            kotlinx.coroutines.Job coroutineScope = (kotlinx.coroutines.Job)params;
            GallevoLogger.logDebugTagged("JobScheduleUtils$CleanupRunnable", "run", "Running single cleanup task", new Object[0]);
            // A new executor is built on each run, and the job is passed on so the cleanup runs
            // under it.
            if (new CleanUpExecutor(this.context, this.dataStore).cleanUp(coroutineScope) == GallevoWorker.JobResult.SUCCESS) {
                GallevoSharedPreferences.getInstance(this.context).setLastCleanupJobTimestamp(TimeSource.now());
            }
        }
    }

    public static final class UploadRunnable implements JobCallback {
        private Context context;

        public UploadRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void onJob(Object params) {
            // The params object is handed on to UploaderTask as the job the upload runs under.
            kotlinx.coroutines.Job coroutineScope = (kotlinx.coroutines.Job)params;
            GallevoLogger.logDebugTagged("JobScheduleUtils$UploadRunnable", "run", "Running single upload task", new Object[0]);
            if (new UploaderTask(context).runJob(coroutineScope) == GallevoWorker.JobResult.SUCCESS) {
                GallevoSharedPreferences.getInstance(context).setLastUploadJobTimestamp(TimeSource.now());
            }
        }
    }
}
