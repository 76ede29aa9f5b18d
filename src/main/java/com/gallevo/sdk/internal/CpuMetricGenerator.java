/*
 * Accumulates wake lock statistics from wake_lock_event intents: the acquisition count, the total
 * duration and the average duration. After every change it stores them as JSON in the SDK file
 * gallevo_cpu_metrics. The constructor migrates that file and reloads the counters; toJson returns
 * the stored snapshot and restarts counting from zero; stop deletes the file.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CpuMetricGenerator extends SensorEventSource {
    private static final List<String> EVENT_TYPES =
      Collections.singletonList("wake_lock_event");

    private Context context;
    private long totalDuration;
    private long averageDuration;
    private int acquisitionCount;

    @Override
    public final MetricType getState() {
        return MetricType.CPU;
    }

    @Override
    public final List<String> getRequiredPermissions() {
        return EVENT_TYPES;
    }

    public CpuMetricGenerator(Context context) {
        this.context = context;
        // Migration runs before loadFields, so the first read of this file name happens after it.
        SdkFiles.migrateLegacyFile(context, "gallevo_cpu_metrics");
        loadFields();
    }

    private void loadFields() {
        final JSONObject obj = SdkFiles.readJsonFile(context, "gallevo_cpu_metrics");
        if (obj == null) {
            return;
        }

        // Keys are read in this order. If a later key is missing or malformed, the counters read
        // before it keep their loaded values and the rest stay zero.
        try {
            this.acquisitionCount = obj.getInt("numAcquisitions");
            this.averageDuration = obj.getLong("averageDuration");
            this.totalDuration = obj.getLong("totalDuration");

        } catch (JSONException e) {
            GallevoLogger.logDebugTagged(
              "CPUMetricGenerator",
              "loadGeneratorFields",
              JsonErrorMessages.appendMessage(
                e, new StringBuilder("Couldn't retrieve CPU metrics from file ")));
        }
    }

    private void saveFields() {
        JSONObject metricFields = new JSONObject();

        try {
            metricFields.put(
              "numAcquisitions", this.acquisitionCount);
            metricFields.put(
              "averageDuration", this.averageDuration);
            metricFields.put("totalDuration", this.totalDuration);
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged(
              "CPUMetricGenerator",
              "writeToFile",
              JsonErrorMessages.appendMessage(
                e, new StringBuilder("Unable to add CPU metric fields to file: ")));
            // Nothing is written when building the JSON fails, so the file keeps its previous
            // contents.
            return;
        }

        try {
            SdkFiles.writeFile(
              context,
              "gallevo_cpu_metrics",
              metricFields.toString().getBytes());
        } catch (IOException e) {
            GallevoLogger.logDebugTagged(
              "CPUMetricGenerator",
              "writeToFile",
              "Unable to write cpu metric to file: " + e.getMessage());
        }
    }

    @Override
    public final void stop() {
        final File file = new File(
          StorageUtil.getSdkDirectory(this.context),
          "gallevo_cpu_metrics"
        );
        // delete returns false both when the file is absent and when removal fails, and both cases
        // only log a warning.
        if (!file.delete()) {
            GallevoLogger.logWarn(
              "CPUMetricGenerator",
              "deleteMetricFile",
              "Unable to delete file: " + file.getName());
        }
    }

    @Override
    public final JSONObject toJson() {
        // The snapshot is read before the counters are zeroed and saved, so the caller gets the
        // totals so far and the file then starts over from zero. If readJsonFile returns null,
        // null is returned and the file is still reset to zeros.
        JSONObject metricFields = SdkFiles.readJsonFile(this.context, "gallevo_cpu_metrics");
        this.acquisitionCount = 0;
        this.averageDuration = 0;
        this.totalDuration = 0;
        saveFields();
        return metricFields;
    }

    @Override
    public final void handleIntent(Intent intent) {
        final String eventType = intent.getAction();
        if (eventType.equals("wake_lock_event")) {
            final long duration = intent.getLongExtra("wake_lock_duration", 0L);
            this.acquisitionCount++;
            this.totalDuration += duration;
            // Integer division truncates. Durations of 100 and 251 give count 2, total 351 and
            // average 175.
            this.averageDuration = this.totalDuration / this.acquisitionCount;
            saveFields();
        }
    }
}
