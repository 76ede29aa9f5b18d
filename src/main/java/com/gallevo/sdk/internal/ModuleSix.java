/*
 * Keeps per-job run statistics from job events and writes them to a JSON file after each update.
 * handleIntent derives a job key and a callback type (Required, Preferred or Immediate) from the
 * intent, then updates a run count and running latency average per type plus an execution-time sum
 * per job. toJson turns that sum into an average over all runs, returns the accumulated object and
 * starts a fresh, empty period on disk; stop deletes the file. The constructor migrates and loads
 * the stored metrics before any event is handled.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains metrics about job scheduler executions.
 */
public final class ModuleSix extends SensorEventSource {
    public static final int FORMAT_VERSION = 0;
    /**
     * The single action this source handles, returned from getRequiredPermissions.
     */
    private static final List<String> eventTypes = Collections.singletonList("job_event");
    private final Context context;
    /**
     * Maps each lowercased job key to an object holding num<Type>, averageLatency<Type> and
     * averageExecutionTime; the last is a running sum until toJson divides it.
     */
    private JSONObject metrics;

    @Override
    public final void stop() {
        File file = new File(StorageUtil.getSdkDirectory(context), "gallevo_job_scheduler_metric_file");
        if (!file.delete()) {
            GallevoLogger.logError("JobSchedulerMetricGenerator", "deleteMetricFile",
                    Strings.newBuilder("Unable to delete file: ").append(file.getName()).toString());
        }
    }
    private static void flushMetricsToFile(Context context, JSONObject jobSchedulerMetrics) {
        try {
            // Serializes with the platform default charset; a write failure is only logged.
            SdkFiles.writeFile(
                    context,
                    "gallevo_job_scheduler_metric_file",
                    jobSchedulerMetrics.toString().getBytes()
            );
        } catch (IOException e) {
            GallevoLogger.logDebugTagged("JobSchedulerMetricGenerator",
                    "flushMetricsToFile", "Failed to write job scheduler metrics");
        }
    }
    @Override
    public final void handleIntent(Intent intent) {
        String callbackType = "Required";
        if (!"job_event".equals(intent.getAction())) {
            return;
        }

        // Strip the "gallevo_required_" or "gallevo_" prefix; the prefix decides the callback type.
        String jobTag = intent.getStringExtra("tag");

        // The longer prefix is checked first because it also starts with "gallevo_". The values
        // 17 and 8 are the prefix lengths. A tag with neither prefix keeps its full text and
        // counts as Required.
        if (jobTag.startsWith("gallevo_required_")) {
            jobTag = jobTag.substring(17);
            callbackType = "Required";
        } else if (jobTag.startsWith("gallevo_")) {
            jobTag = jobTag.substring(8);
            callbackType = "Preferred";
        }

        // Locale.US keeps the key stable across device locales, so "Upload" and "upload" share one
        // entry.
        jobTag = jobTag.toLowerCase(Locale.US);

        // Only the upload job can be counted as Immediate, which overrides the type picked from
        // its prefix.
        if ("upload".equals(jobTag)) {
            boolean isImmediate = intent.getBooleanExtra("isImmediate", false);
            if (isImmediate) callbackType = "Immediate";
        }

        // Missing extras default to 0, which still counts as a run and pulls the averages down.
        long latency = intent.getLongExtra("latency", 0);
        long executionDuration = intent.getLongExtra("executionDuration", 0);

        try {
            JSONObject metrics = this.metrics;
            JSONObject jobMetrics = metrics.optJSONObject(jobTag);
            if (jobMetrics == null) {
                jobMetrics = new JSONObject();
                metrics.put(jobTag, jobMetrics);
            }

            String key = "num".concat(callbackType);
            // The pre-increment below makes numRuns the new count used in the average, e.g. a
            // stored 2 becomes 3.
            int numRuns = jobMetrics.optInt(key);
            jobMetrics.put(key, ++numRuns);

            key = "averageLatency".concat(callbackType);
            long currentAverageLatency = jobMetrics.optLong(key);
            // Running average with integer division: an average of 100 over 2 runs plus a latency
            // of 130 gives (100*2+130)/3 = 110; remainders are dropped on each update.
            jobMetrics.put(key, ((currentAverageLatency * (numRuns - 1)) + latency)/numRuns);

            // Sums durations across every callback type for this job; toJson divides by the
            // combined run count.
            jobMetrics.put(
                    "averageExecutionTime",
                    jobMetrics.optLong("averageExecutionTime") + executionDuration
            );

            // Writing after every event lets the counts survive a process restart, since the
            // constructor reloads the file.
            flushMetricsToFile(context, this.metrics);
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged(
                    "JobSchedulerMetricGenerator",
                    "recordJobComplete",
                    JsonErrorMessages.appendMessage(
                            e,
                            Strings.newBuilder("Unable to process metrics for job scheduler: ")
                    )
            );
        }
    }
    public ModuleSix(Context context) {
        this.context = context;
        // Migration runs before the read so a legacy copy is picked up; an absent or unreadable
        // file starts an empty object.
        SdkFiles.migrateLegacyFile(context, "gallevo_job_scheduler_metric_file");
        JSONObject temp = SdkFiles.readJsonFile(context, "gallevo_job_scheduler_metric_file");
        this.metrics = temp == null ? new JSONObject() : temp;
    }
    @Override
    public final JSONObject toJson() {
        // json is the live object, so the averages computed below change it in place before it is
        // returned.
        JSONObject json = this.metrics;

        Iterator<String> jobTagIterator = json.keys();
        while (jobTagIterator.hasNext()) {
            String jobTag = jobTagIterator.next();
            try {
                JSONObject jobMetrics = json.getJSONObject(jobTag);

                int totalRequiredJobs = jobMetrics.optInt("numRequired", 0);
                int totalPreferredJobs = jobMetrics.optInt("numPreferred", 0);
                int totalImmediateJobs = jobMetrics.optInt("numImmediate", 0);

                int totalJobs = totalRequiredJobs + totalPreferredJobs + totalImmediateJobs;

                // Skipping a zero total avoids division by zero; e.g. a sum of 900 over 2 Required
                // and 1 Preferred runs becomes 300.
                if (totalJobs > 0) {
                    if (jobMetrics.has("averageExecutionTime")) {
                        long executionTime = jobMetrics.getLong("averageExecutionTime");
                        jobMetrics.put("averageExecutionTime", executionTime/totalJobs);
                    }
                }
            } catch (JSONException e) {
                GallevoLogger.logDebugTagged(
                        "JobSchedulerMetricGenerator",
                        "calculateAverageExecutionTimeCounts",
                        JsonErrorMessages.appendMessage(
                                e,
                                Strings.newBuilder("unable to extract json object for job type: ")
                        )
                );
            }
        }

        // Swapping in a new object and writing it starts the next reporting period at zero, while
        // the old object is handed to the caller.
        JSONObject metrics = new JSONObject();
        this.metrics = metrics;

        flushMetricsToFile(context, metrics);

        return json;
    }
    @Override
    public final List<String> getRequiredPermissions() {
        return eventTypes;
    }
    @Override
    public final MetricType getState() {
        return MetricType.JobScheduler;
    }
}
