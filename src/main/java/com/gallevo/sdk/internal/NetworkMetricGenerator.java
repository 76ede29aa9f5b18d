/*
 * Aggregates network call statistics from "network_event" intents into a nested JSON tree that is
 * mirrored in an SDK file. The constructor migrates any legacy file, then loads the tree or
 * creates an empty one. Each event updates call count, running average latency and byte total
 * under the event's data type and again under "total". Within each of those, it splits by wifi,
 * data or total and by success, failure or total, and then rewrites the file. toJson returns the
 * file's contents and resets the tree, so each report covers the events since the previous one;
 * stop deletes the file.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class NetworkMetricGenerator extends SensorEventSource {
    
    /**
     * Also returned by getRequiredPermissions, so that list holds this action name rather than
     * Android permission names.
     */
    private static final List<String> supportedActions = Collections.singletonList("network_event");
    private Context context;
    /**
     * In-memory tree shaped category → connection (wifi/data/total) → result
     * (success/failure/total) → counters; each handled event is written through to the file.
     */
    private JSONObject metrics;
    
    @Override
    public final void stop() {
        // Only the file is removed; the in-memory tree is kept, so a later event writes the old
        // counts back to a new file.
        File file = new File(StorageUtil.getSdkDirectory(this.context), "gallevo_network_metric_file");
        if (!file.delete()) {
            GallevoLogger.logWarn("NetworkMetricGenerator", "deleteMetricFile", Strings.newBuilder("Unable to delete file: ").append(file.getName()).toString());
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Any other action is ignored; the intent must carry a non-null action.
        if (intent.getAction().equals("network_event")) {
            NetworkEvent networkEvent = (NetworkEvent) intent.getParcelableExtra("network_event");
            try {
                // Rebuilds an empty tree if loading left the field null.
                if (this.metrics == null) {
                    GallevoLogger.logDebugTagged("NetworkMetricGenerator", "processIntent", "Network metrics Json is NULL. Initializing.", new Object[0]);
                    this.metrics = new JSONObject();
                }
                // Both categories must exist before updateCategory reads them with getJSONObject,
                // which throws on a missing key.
                if (!this.metrics.has(networkEvent.getDataType())) {
                    this.metrics.put(networkEvent.getDataType(), new JSONObject());
                }
                if (!this.metrics.has("total")) {
                    this.metrics.put("total", new JSONObject());
                }
                // Each event is counted twice: once in its own data-type category and once in the
                // cross-category "total".
                updateCategory(networkEvent, networkEvent.getDataType());
                updateCategory(networkEvent, "total");
                // Persisted after every event, so the file holds the latest counts unless a write
                // fails.
                writeMetricsToFile();
            } catch (JSONException e) {
                // On a JSON failure the write for this event is skipped, but changes already made
                // in memory stay.
                GallevoLogger.logDebugTagged("NetworkMetricGenerator", "processIntent", JsonErrorMessages.appendMessage(e, Strings.newBuilder("Unable to update network metrics Json object: ")), new Object[0]);
            }
        }
    }
    
    /**
     * Keeps a running mean in long integer arithmetic: (oldCount × oldAvg + duration) / newCount.
     * Example: 2 calls averaging 100 ms followed by a 250 ms call gives (2×100 + 250) / 3 = 150.
     * Bytes are summed as long and then narrowed back to int.
     */
    private void updateMetric(NetworkEvent networkEvent, NetworkMetrics metrics) {
        int i = metrics.numCalls;
        metrics.numCalls = i + 1;
        metrics.averageLatency = (i * metrics.averageLatency + networkEvent.getDurationMillis()) / metrics.numCalls;
        metrics.numBytes = (int) (((long) metrics.numBytes) + networkEvent.getBytes());
    }
    
    /**
     * Inside one category, the event updates the wifi or data bucket and also the category's
     * "total" bucket. In each bucket it updates success or failure and that bucket's own "total",
     * so four leaf metrics change per category.
     */
    private void updateCategory(NetworkEvent networkEvent, String category) throws JSONException {
        JSONObject categoryJson = this.metrics.getJSONObject(category);
        if (!categoryJson.has("wifi")) {
            categoryJson.put("wifi", new JSONObject());
        }
        if (!categoryJson.has("data")) {
            categoryJson.put("data", new JSONObject());
        }
        if (!categoryJson.has("total")) {
            categoryJson.put("total", new JSONObject());
        }
        JSONObject connectionJson = categoryJson.getJSONObject("wifi");
        // isConnected true counts the event under "wifi"; false counts it under "data".
        if (!networkEvent.isConnected()) {
            connectionJson = categoryJson.getJSONObject("data");
        }
        // Leaves must exist before NetworkMetrics reads them; on first use they are seeded with
        // zeros.
        ensureMetricFields(connectionJson);
        String resultKey = networkEvent.isSuccess() ? "success" : "failure";
        // Each leaf is read into a NetworkMetrics, updated, and put back as a new JSONObject that
        // replaces the old one under the same key.
        NetworkMetrics resultMetrics = new NetworkMetrics(connectionJson.getJSONObject(resultKey));
        updateMetric(networkEvent, resultMetrics);
        connectionJson.put(resultKey, resultMetrics.toJson());
        NetworkMetrics connectionTotal = new NetworkMetrics(connectionJson.getJSONObject("total"));
        updateMetric(networkEvent, connectionTotal);
        connectionJson.put("total", connectionTotal.toJson());
        JSONObject totalJson = categoryJson.getJSONObject("total");
        ensureMetricFields(totalJson);
        String totalResultKey = networkEvent.isSuccess() ? "success" : "failure";
        NetworkMetrics totalResultMetrics = new NetworkMetrics(totalJson.getJSONObject(totalResultKey));
        updateMetric(networkEvent, totalResultMetrics);
        totalJson.put(totalResultKey, totalResultMetrics.toJson());
        NetworkMetrics overallTotal = new NetworkMetrics(totalJson.getJSONObject("total"));
        updateMetric(networkEvent, overallTotal);
        totalJson.put("total", overallTotal.toJson());
    }

    /**
     * Adds zeroed success, failure and total leaves only where they are missing, so existing
     * counts are kept.
     */
    private void ensureMetricFields(JSONObject jSONObject) throws JSONException {
        if (!jSONObject.has("success")) {
            jSONObject.put("success", new NetworkMetrics().toJson());
        }
        if (!jSONObject.has("failure")) {
            jSONObject.put("failure", new NetworkMetrics().toJson());
        }
        if (!jSONObject.has("total")) {
            jSONObject.put("total", new NetworkMetrics().toJson());
        }
    }
    
    public NetworkMetricGenerator(Context context) {
        this.context = context;
        // Migration runs before loading, so data from the legacy file is what gets read.
        SdkFiles.migrateLegacyFile(context, "gallevo_network_metric_file");
        loadOrCreateMetrics();
    }
    
    private void loadOrCreateMetrics() {
        Context context = this.context;
        File file = new File(StorageUtil.getSdkDirectory(context), "gallevo_network_metric_file");
        // On first run an empty tree is written, so the file exists for later reads and for
        // toJson.
        if (!file.exists()) {
            this.metrics = new JSONObject();
            writeMetricsToFile();
            return;
        }
        this.metrics = SdkFiles.readJsonFile(context, "gallevo_network_metric_file");
    }
    
    /**
     * Write errors are only logged; the tree stays in memory and goes to the file again on the
     * next event or reset.
     */
    private void writeMetricsToFile() {
        try {
            SdkFiles.writeFile(this.context, "gallevo_network_metric_file", this.metrics.toString().getBytes());
        } catch (FileNotFoundException e) {
            GallevoLogger.logDebugTagged("NetworkMetricGenerator", "writeToFile", Strings.newBuilder("Error opening network metric file: ").append(e.getMessage()).toString(), new Object[0]);
            return;
        } catch (IOException e2) {
            GallevoLogger.logDebugTagged("NetworkMetricGenerator", "writeToFile", Strings.newBuilder("Unable to close network metric output stream: ").append(e2.getMessage()).toString(), new Object[0]);
            return;
        }        
    }
    
    @Override
    public final JSONObject toJson() {
        // The report comes from the file, not from memory. Both are then reset to an empty tree,
        // so the next report counts only newer events.
        JSONObject readJsonFile = SdkFiles.readJsonFile(this.context, "gallevo_network_metric_file");
        this.metrics = new JSONObject();
        writeMetricsToFile();
        return readJsonFile;
    }
    
    @Override
    public final List<String> getRequiredPermissions() {
        return supportedActions;
    }
    
    @Override
    public final MetricType getState() {
        return MetricType.NetworkUsage;
    }

    /**
     * Counters for one leaf, round-tripped through JSON under the keys numCalls, averageLatency
     * and numBytes.
     */
    public static final class NetworkMetrics {
        int numCalls;
        long averageLatency;
        int numBytes;

        public NetworkMetrics() {
            this.numCalls = 0;
            this.averageLatency = 0;
            this.numBytes = 0;
        }
        
        /**
         * If a key is missing, the fields read before it keep their values and the rest stay 0;
         * the error is only logged.
         */
        public NetworkMetrics(JSONObject jSONObject) {
            try {
                this.numCalls = jSONObject.getInt("numCalls");
                // averageLatency is stored as long but read with getInt, so the stored value must
                // fit in an int.
                this.averageLatency = (long) jSONObject.getInt("averageLatency");
                this.numBytes = jSONObject.getInt("numBytes");
            } catch (JSONException e) {
                GallevoLogger.logDebug(JsonErrorMessages.appendMessage(e, Strings.newBuilder("Couldn't extract field from JSON object when creating metric: ")));
            }
        }
        
        public final JSONObject toJson() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("numCalls", this.numCalls);
                jSONObject.put("averageLatency", this.averageLatency);
                jSONObject.put("numBytes", this.numBytes);
                return jSONObject;
            } catch (JSONException e) {
                GallevoLogger.logDebugTagged("NetworkMetricGenerator$NetworkMetrics", "toJson", JsonErrorMessages.appendMessage(e, Strings.newBuilder("Error occurred when creating network metric JSON: ")), new Object[0]);
                return null;
            }
        }
    }
}
