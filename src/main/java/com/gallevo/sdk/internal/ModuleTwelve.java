/*
 * Collects collision callback latencies from broadcast intents. Each latency is appended to JSON
 * arrays that are kept in memory and mirrored to a file in the SDK directory. handleIntent appends
 * values and rewrites the whole file. toJson returns the file contents and resets both the memory
 * copy and the file to an empty object. stop deletes the file.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleTwelve extends SensorEventSource {

    private final Context context;
    /**
     * In-memory copy of the file contents. Every handleIntent call writes this whole object back,
     * so it must stay in step with the file.
     */
    private JSONObject dataJson;

    public ModuleTwelve(Context context) {
        this.context = context;
        // A missing file is created holding an empty object. An existing file is loaded, and an
        // empty object is used if it can't be read.
        if (!new File(StorageUtil.getSdkDirectory(context), "gallevo_collision_callback_delay").exists()) {
            writeToFile();
        } else {
            JSONObject storedJson = SdkFiles.readJsonFile(context, "gallevo_collision_callback_delay");
            this.dataJson = storedJson == null ? new JSONObject() : storedJson;
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (!"collision_latency_callback_event".equals(intent.getAction())) {
            return;
        }
        // Missing extras default to -1, which then flows into the computed delays.
        long startTimestamp = intent.getLongExtra("callback_start_timestamp", -1L);
        long endTimestamp = intent.getLongExtra("callback_end_timestamp", -1L);

        EventCallbackType callbackType = EventCallbackType.Companion.fromValue(intent.getIntExtra("callback_type", -1));
        // Example: event at 1000, callback start at 1250 and end at 1400 give a callback delay of
        // 250 and an app processing delay of 150.
        long callbackDelay = startTimestamp - intent.getLongExtra("event_timestamp", -1L);
        long processingDelay = endTimestamp - startTimestamp;
        // FIRST callbacks go to the intermediate arrays and SECOND or THIRD to the final arrays.
        // UNKNOWN returns before the file is written.
        switch (callbackType) {
            case FIRST:
                recordDelay("intermediate_callback_delay", "intermediate_callback_app_processing_delay", callbackDelay, processingDelay);
                break;
            case SECOND:
            case THIRD:
                recordDelay("final_callback_delay", "final_callback_app_processing_delay", callbackDelay, processingDelay);
                break;
            case UNKNOWN:
                return;
            default:
                break;
        }
        try {
            SdkFiles.writeFile(context, "gallevo_collision_callback_delay", dataJson.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so it reaches the caller without a
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final MetricType getState() {
        return MetricType.CollisionCallbackLatency;
    }

    /**
     * Appends to two parallel arrays. recordDelay always writes both keys together, so the
     * processing array is assumed to exist whenever the delay array does. For example, two FIRST
     * callbacks give
     * {"intermediate_callback_delay":[250,300],"intermediate_callback_app_processing_delay":[150,120]}.
     */
    private void recordDelay(String delayKey, String processingDelayKey, long delay, long processingDelay) {
        try {
            JSONArray processingDelays;
            if (this.dataJson.has(delayKey)) {
                this.dataJson.put(delayKey, this.dataJson.getJSONArray(delayKey).put(delay));
                processingDelays = this.dataJson.getJSONArray(processingDelayKey);
            } else {
                this.dataJson.put(delayKey, new JSONArray().put(delay));
                processingDelays = new JSONArray();
            }
            this.dataJson.put(processingDelayKey, processingDelays.put(processingDelay));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Resets the memory copy to an empty object and overwrites the file with it. Write errors are
     * only logged, so the memory copy is reset even if the file is not.
     */
    private void writeToFile() {
        this.dataJson = new JSONObject();
        try {
            SdkFiles.writeFile(context, "gallevo_collision_callback_delay", dataJson.toString().getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            GallevoLogger.logDebugTagged("CollisionCallbackLatencyMetricGenerator", "writeToFile",
                    "Error opening metric file: " + e.getMessage(), new Object[0]);
        } catch (IOException e2) {
            GallevoLogger.logDebugTagged("CollisionCallbackLatencyMetricGenerator", "writeToFile",
                    "Unable to close metric output stream: " + e2.getMessage(), new Object[0]);
        }
    }

    @Override
    public final JSONObject toJson() {
        // Reads the file before resetting it, so the caller gets everything recorded since the
        // last reset. The constructor treats readJsonFile's result as possibly null.
        JSONObject metricJson = SdkFiles.readJsonFile(context, "gallevo_collision_callback_delay");
        writeToFile();
        return metricJson;
    }

    @Override
    public final void stop() {
        File metricsFile = new File(StorageUtil.getSdkDirectory(context), "gallevo_collision_callback_delay");
        // Only the file is removed; dataJson keeps its entries, and a failed delete is only logged
        // as a warning.
        if (!metricsFile.delete()) {
            GallevoLogger.logWarn("CollisionCallbackLatencyMetricGenerator", "deleteMetricFile",
                    "Unable to delete file: " + metricsFile.getName());
        }
    }

    @Override
    public final List<String> getRequiredPermissions() {
        // Returns the single intent action that handleIntent accepts.
        return Collections.singletonList("collision_latency_callback_event");
    }

    /**
     * Type erasure turns the cast to T into no check at run time, so a checked exception is thrown
     * without being declared. The return type lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
