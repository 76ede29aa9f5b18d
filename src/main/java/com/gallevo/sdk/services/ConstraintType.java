package com.gallevo.sdk.services;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.TimeSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the SDK's jobs on WorkManager as GallevoWorker runs. Each job type has two tags: the
 * preferred one ("gallevo_" + type) runs after one period with the preferred constraints, the
 * required one ("gallevo_required_" + type) after two periods with the required constraints. Each
 * tag is unique work of that name, and a finished run arms the next one.
 */
public final class ConstraintType {

    private static ConstraintType instance;

    private final Context context;

    private ConstraintType(Context context) {
        this.context = context;
    }

    public static synchronized ConstraintType getInstance(Context context) {
        if (instance == null) {
            instance = new ConstraintType(context.getApplicationContext());
        }
        return instance;
    }

    public enum JobType {
        UPLOAD,
        CLEANUP,
        KILL_SWITCH_POLLER,
        LAME_DUCK_WATERMARK,
        RESET_CONNECTIONS,
        REFRESH_BUSINESS_HOURS;

        public final String getPreferredJobTag() {
            return "gallevo_" + name();
        }

        public final String getRequiredJobTag() {
            return "gallevo_required_" + name();
        }

        /** Seconds between runs; uploads follow the SDK config's upload frequency when it has one. */
        public final long getRequiredJobPeriodicity(Context context) {
            switch (this) {
                case UPLOAD:
                    SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
                    if (sdkConfig != null && sdkConfig.upload != null
                            && sdkConfig.upload.uploadFrequencyMinutes != null) {
                        return TimeUnit.MINUTES.toSeconds(sdkConfig.upload.uploadFrequencyMinutes);
                    }
                    return TimeUnit.HOURS.toSeconds(1);
                case RESET_CONNECTIONS:
                case LAME_DUCK_WATERMARK:
                    return TimeUnit.HOURS.toSeconds(1);
                default:
                    return TimeUnit.DAYS.toSeconds(1);
            }
        }

        /** Uploads and server calls need a network; cleanup and connection resets need nothing. */
        public final Constraints getRequiredConstraint() {
            switch (this) {
                case CLEANUP:
                case RESET_CONNECTIONS:
                    return Constraints.NONE;
                default:
                    return new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED).build();
            }
        }

        /** The required constraint, plus an unmetered network and charging where a network is needed. */
        public final Constraints getPreferredConstraint() {
            Constraints required = getRequiredConstraint();
            if (required.getRequiredNetworkType() == NetworkType.NOT_REQUIRED) {
                return required;
            }
            return new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED)
                    .setRequiresCharging(true).build();
        }

        /** The job type a worker tag names, or null. */
        public static JobType fromTag(String jobTag) {
            for (JobType jobType : values()) {
                if (jobTag.endsWith(jobType.name())) {
                    return jobType;
                }
            }
            return null;
        }
    }

    /**
     * Schedules both tags of the job type (unfinished work of the same tag is kept), or with
     * immediate the preferred tag at once in place of its waiting run. extras may be null.
     */
    public final void schedule(JobType jobType, Data extras, boolean immediate) {
        if (immediate) {
            enqueueWork(jobType.getPreferredJobTag(), jobType.getRequiredConstraint(), 0L, extras, true,
                    ExistingWorkPolicy.REPLACE);
            return;
        }
        long periodMillis = TimeUnit.SECONDS.toMillis(jobType.getRequiredJobPeriodicity(context));
        enqueueWork(jobType.getPreferredJobTag(), jobType.getPreferredConstraint(), periodMillis, extras,
                false, ExistingWorkPolicy.KEEP);
        enqueueWork(jobType.getRequiredJobTag(), jobType.getRequiredConstraint(), 2 * periodMillis,
                extras, false, ExistingWorkPolicy.KEEP);
    }

    /**
     * Called by GallevoWorker when a run of jobTag ends, whatever its result: arms the next run of
     * that tag one period (two for the required tag) later, with the same extras. The lame-duck
     * cleanup is a one-off and is not run again.
     */
    public final void recordCompletion(String jobTag, Data inputData) {
        JobType jobType = JobType.fromTag(jobTag);
        if (jobType == null || jobType == JobType.LAME_DUCK_WATERMARK) {
            return;
        }
        boolean required = jobTag.equals(jobType.getRequiredJobTag());
        long periodMillis = TimeUnit.SECONDS.toMillis(jobType.getRequiredJobPeriodicity(context));
        Map<String, Object> extras = new HashMap<>(inputData.getKeyValueMap());
        extras.remove("scheduledTimestamp");
        extras.remove("is_immediate_work_key");
        enqueueWork(jobTag, required ? jobType.getRequiredConstraint() : jobType.getPreferredConstraint(),
                required ? 2 * periodMillis : periodMillis, new Data(extras), false,
                ExistingWorkPolicy.APPEND_OR_REPLACE);
    }

    /** Runs the job type once under its required tag, at once, unless that tag has unfinished work. */
    public final void enqueue(JobType jobType, Data extras) {
        enqueueWork(jobType.getRequiredJobTag(), jobType.getRequiredConstraint(), 0L, extras, false,
                ExistingWorkPolicy.KEEP);
    }

    private void enqueueWork(String jobTag, Constraints constraints, long delayMillis, Data extras,
            boolean immediate, ExistingWorkPolicy policy) {
        Data.Builder inputData = new Data.Builder();
        if (extras != null) {
            inputData.putAll(extras.getKeyValueMap());
        }
        // The worker measures its latency from the time the run was due.
        inputData.putLong("scheduledTimestamp", TimeSource.now() + delayMillis)
                .putBoolean("is_immediate_work_key", immediate);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GallevoWorker.class)
                .addTag(jobTag)
                .setConstraints(constraints)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(inputData.build())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(jobTag, policy, request);
    }

    public final void cancelAll() {
        WorkManager.getInstance(context).cancelAllWork();
    }

    /** Drops the instance, so the next getInstance starts afresh (after a teardown). */
    public final void reset() {
        synchronized (ConstraintType.class) {
            instance = null;
        }
    }
}
