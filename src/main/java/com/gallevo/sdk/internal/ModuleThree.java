/*
 * Aggregates GPS usage events into per-type and per-detail counts and running averages, plus a
 * grand total duration, and mirrors that state to a JSON file after every change. handleIntent
 * creates missing buckets, adds the sample to the event's detail bucket and to its type's "total"
 * bucket, then calls saveMetrics. The constructor migrates and loads the file through loadMetrics;
 * toJson returns the file contents and resets both memory and file to empty, and stop deletes the
 * file.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metrics about gps usage: how often it is requested, how long it stays on and how many points it yields.
 */
public final class ModuleThree extends SensorEventSource {
    private Context context;

    /**
     * Count, average duration and average number of points, grouped by event type and then by
     *  event detail, with an extra "total" entry per event type.
     */
    private HashMap metricsByGroup;
    /** Total duration gps was left on for. */
    private long totalDuration = 0L;

    /**
     * The single action handled by handleIntent, returned from getRequiredPermissions.
     */
    private static final List<String> eventTypes = Collections.singletonList("gps_usage_event");

    /**
     * Mutable counters for one bucket; saveMetrics reads its package-private fields directly when
     * serializing.
     */
    public static final class GpsUsageMetrics {
        /** The number of times gps was requested for. */
        int count = 0;
        /** The average duration gps was used for. */
        long averageDuration = 0L;
        /** The average number of locations we receive while gps is enabled. */
        int averageNumPoints = 0;

        public GpsUsageMetrics() {
        }

        /**
         * Fields are read in order, so if a key is missing the earlier fields keep their parsed
         * values and the rest stay 0; the error is only logged.
         */
        public GpsUsageMetrics(JSONObject jsonObject) {
            try {
                this.count = jsonObject.getInt("count");
                this.averageDuration = jsonObject.getLong("averageDuration");
                this.averageNumPoints = jsonObject.getInt("averageNumPoints");
            } catch (JSONException e) {
                GallevoLogger.logDebug(JsonErrorMessages.appendMessage(e,
                        Strings.newBuilder("Couldn't extract field from JSON object when creating metric: ")));
            }
        }

        /**
         * Count goes up first so both averages divide by the new count; getTimestamp() is the
         * duration sample and getCount() the point count. Example: count 1 and average 40 with a
         * sample of 100 become count 2 and (40*1+100)/2 = 70, with integer division truncating any
         * remainder.
         */
        public final void addSample(GpsUsageEvent event) {
            // Increment counts
            this.count++;
            // Recalculate averages
            this.averageDuration =
                    (this.averageDuration * (this.count - 1) + event.getTimestamp()) / this.count;
            this.averageNumPoints =
                    (this.averageNumPoints * (this.count - 1) + event.getCount()) / this.count;
        }
    }

    @Override
    public final void stop() {
        // Removes the stored file; the in-memory maps and totalDuration are left as they are.
        File file = new File(StorageUtil.getSdkDirectory(context), "gallevo_gpsUsageMetricFile");
        if (!file.delete()) {
            GallevoLogger.logError("GpsUsageMetricGenerator", "deleteMetricFile",
                    Strings.newBuilder("Unable to delete file: ").append(file.getName()).toString());
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        // The intent must have a non-null action and carry a GpsUsageEvent extra under the same
        // key.
        if (intent.getAction().equals("gps_usage_event")) {
            GpsUsageEvent gpsUsageEvent = intent.getParcelableExtra("gps_usage_event");
            String reason = gpsUsageEvent.getTypeName();
            // A new type gets both its detail bucket and the "total" bucket; an existing type only
            // gains a missing detail bucket, so "total" is created once per type.
            if (!this.metricsByGroup.containsKey(reason)) {
                HashMap<String, GpsUsageMetrics> metricsByQuality = new HashMap<>();
                metricsByQuality.put(gpsUsageEvent.getDetail(), new GpsUsageMetrics());
                metricsByQuality.put("total", new GpsUsageMetrics());
                this.metricsByGroup.put(reason, metricsByQuality);
            } else {
                Map<String, GpsUsageMetrics> tmpMetricsByQuality = (Map) this.metricsByGroup.get(reason);
                if (!tmpMetricsByQuality.containsKey(gpsUsageEvent.getDetail())) {
                    tmpMetricsByQuality.put(gpsUsageEvent.getDetail(), new GpsUsageMetrics());
                }
            }
            // Fetched again after the branches so both paths continue with the map now stored for
            // this type.
            Map<String, GpsUsageMetrics> metricsByQuality =
                    (Map) this.metricsByGroup.get(reason);
            metricsByQuality.get(gpsUsageEvent.getDetail()).addSample(gpsUsageEvent);
            metricsByQuality.get("total").addSample(gpsUsageEvent);
            // The grand total adds the same getTimestamp() value for events of every type.
            this.totalDuration += gpsUsageEvent.getTimestamp();
            saveMetrics();
        }
    }

    /**
     * Constructor for the module.
     * @param context context.
     */
    public ModuleThree(Context context) {
        this.context = context;
        SdkFiles.migrateLegacyFile(context, "gallevo_gpsUsageMetricFile");
        loadMetrics();
    }

    /**
     * Load metrics from disk storage.
     */
    private void loadMetrics() {
        // Starts from an empty map; when no file exists it writes an empty state holding only
        // totalDuration 0, which creates the file for later reads.
        this.metricsByGroup = new HashMap<>();
        if (!new File(StorageUtil.getSdkDirectory(context), "gallevo_gpsUsageMetricFile").exists()) {
            this.metricsByGroup = new HashMap<>();
            this.totalDuration = 0L;

            saveMetrics();
            return;
        }

        JSONObject root = SdkFiles.readJsonFile(this.context, "gallevo_gpsUsageMetricFile");
        // An unreadable file leaves the empty map and the current totalDuration.
        if (root == null) {
            return;
        }

        // A JSONException stops the scan, keeping the types already loaded and dropping the rest.
        try {
            Iterator<String> reasonKeys = root.keys();
            while (reasonKeys.hasNext()) {
                String reason = reasonKeys.next();
                // totalDuration is the only top-level key that is not a type bucket; every other
                // key holds a detail-to-metrics object.
                if (reason.equals("totalDuration")) {
                    this.totalDuration = root.getLong("totalDuration");
                } else {
                    HashMap<String, GpsUsageMetrics> metricsByQuality = new HashMap<>();
                    JSONObject metricsJson = root.getJSONObject(reason);
                    Iterator<String> qualityKeys = metricsJson.keys();
                    while (qualityKeys.hasNext()) {
                        String quality = qualityKeys.next();
                        GpsUsageMetrics metrics = new GpsUsageMetrics(metricsJson.getJSONObject(quality));
                        metricsByQuality.put(quality, metrics);
                    }
                    metricsByGroup.put(reason, metricsByQuality);
                }
            }
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("GpsUsageMetricGenerator", "loadGeneratorFields",
                    JsonErrorMessages.appendMessage(e,
                            Strings.newBuilder("Error occurred extracting gps usage metric field from JSON: ")));
        }
    }

    /**
     * Save the metrics to disk. This includes the counts, averages and the totalDuration.
     */
    private void saveMetrics() {
        // Writes the shape {type: {detail: {count, averageDuration, averageNumPoints}},
        // totalDuration} that loadMetrics reads back.
        JSONObject outputJson = new JSONObject();
        Set<String> keys = this.metricsByGroup.keySet();
        for (String key : keys) {
            Map<String, GpsUsageMetrics> metricsByDetail =
                    (Map<String, GpsUsageMetrics>) this.metricsByGroup.get(key);
            JSONObject detailJson = new JSONObject();
            Set<String> details = metricsByDetail.keySet();
            for (String detail : details) {
                GpsUsageMetrics metrics = metricsByDetail.get(detail);
                JSONObject json = new JSONObject();
                try {
                    json.put("count", metrics.count);
                    json.put("averageDuration", metrics.averageDuration);
                    json.put("averageNumPoints", metrics.averageNumPoints);
                } catch (JSONException e) {
                    GallevoLogger.logDebugTagged("GpsUsageMetricGenerator$GpsUsageMetrics", "toJson",
                            JsonErrorMessages.appendMessage(e, Strings.newBuilder(
                                    "Exception occurred when trying to convert gpsUsage metrics to JSON: ")));
                    json = null;
                }
                // If any bucket fails to serialize, the method returns before writing, so the file
                // keeps its previous contents.
                if (json == null) {
                    return;
                }
                try {
                    detailJson.put(detail, json);
                } catch (JSONException e) {
                    GallevoLogger.logDebugTagged("GpsUsageMetricGenerator", "writeToFile",
                            JsonErrorMessages.appendMessage(e,
                                    Strings.newBuilder("Couldn't store metrics for: ").append(detail).append(": ")));
                }
            }
            try {
                outputJson.put(key, detailJson);
            } catch (JSONException e) {
                GallevoLogger.logDebugTagged("GpsUsageMetricGenerator", "writeToFile",
                        JsonErrorMessages.appendMessage(e,
                                Strings.newBuilder("Couldn't store metrics for: ").append(key).append(": ")));
            }
        }
        // FileNotFoundException is caught before IOException because it is a subclass; each
        // failure is only logged and the in-memory state is kept.
        try {
            outputJson.put("totalDuration", this.totalDuration);

            // Uses the platform default charset.
            byte[] data = outputJson.toString().getBytes();
            SdkFiles.writeFile(context, "gallevo_gpsUsageMetricFile", data);
        } catch (FileNotFoundException e) {
            GallevoLogger.logDebugTagged("GpsUsageMetricGenerator", "writeToFile",
                    Strings.newBuilder("Error opening gps usage metric file: ")
                            .append(e.getMessage())
                            .toString()
            );
        } catch (IOException e2) {
            GallevoLogger.logDebugTagged("GpsUsageMetricGenerator", "writeToFile",
                    Strings.newBuilder("Unable to close gps usage metric output stream: ")
                            .append(e2.getMessage())
                            .toString()
            );
        } catch (JSONException e3) {
            GallevoLogger.logDebugTagged("GpsUsageMetricGenerator", "writeToFile",
                    JsonErrorMessages.appendMessage(e3,
                            Strings.newBuilder("Couldn't store metrics for: totalDuration: ")));
        }
    }

    @Override
    public final JSONObject toJson() {
        // The file is read before the reset, so the caller gets the last saved state, or null if
        // it cannot be read; the reset then overwrites the file with an empty state.
        JSONObject json = SdkFiles.readJsonFile(context, "gallevo_gpsUsageMetricFile");
        this.metricsByGroup = new HashMap<>();
        this.totalDuration = 0L;
        saveMetrics();
        return json;
    }

    @Override
    public final List<String> getRequiredPermissions() {
        return eventTypes;
    }

    @Override
    public final MetricType getState() {
        return MetricType.GpsUsage;
    }
}
