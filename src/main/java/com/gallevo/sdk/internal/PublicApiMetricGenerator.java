/*
 * Counts calls to public API methods in a JSON file. broadcastEvent sends a local "publicApiEvent"
 * broadcast carrying the method name. handleIntent reads the file, increments that method's
 * "total" counter and writes the file back. toJson returns the stored counts and then deletes the
 * file through stop, so each read starts a new count.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PublicApiMetricGenerator extends SensorEventSource {
    private Context context;

    private static final List<String> requiredPermissions =
        Collections.singletonList("publicApiEvent");

    @Override
    public final MetricType getState() {
        return MetricType.PublicApiInstrumentation;
    }

    @Override
    public final List<String> getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (!"publicApiEvent".equals(action)) {
            return;
        }

        String methodName = intent.getStringExtra("methodName");
        // The file maps each method name to an object such as {"total": 3}; a null read starts
        // from an empty map.
        JSONObject methodNameToRateMap = SdkFiles.readJsonFile(context, "gallevo_public_api_metrics");
        if (methodNameToRateMap == null) {
            methodNameToRateMap = new JSONObject();
        }

        try {
            JSONObject methodRate = new JSONObject();
            if (methodNameToRateMap.has(methodName)) {
                methodRate = methodNameToRateMap.getJSONObject(methodName);
                // An existing entry is incremented in place, so a total of 3 becomes 4; a method
                // not yet in the map starts at 1.
                methodRate.put("total", methodRate.getInt("total") + 1);
            } else {
                methodRate.put("total", 1);
            }
            methodNameToRateMap.put(methodName, methodRate);
            // The whole map is serialized as UTF-8 and written out on every event.
            SdkFiles.writeFile(context, "gallevo_public_api_metrics",
                               methodNameToRateMap.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("PublicApiMetricGenerator", "writeToFile", JsonErrorMessages
                .appendMessage(e, Strings.newBuilder("Unable to add metric fields to the JSON Object: ")));
        } catch (IOException e) {
            GallevoLogger.logDebugTagged("PublicApiMetricGenerator", "writeToFile", "Unable to write metric to file: " +
                                          e.getMessage());
        }
    }

    @Override
    public final void stop() {
        File metaFolder = StorageUtil.getSdkDirectory(context);
        File metadataFile = new File(metaFolder, "gallevo_public_api_metrics");
        // A failed delete, for example when the file does not exist, is logged as a warning only.
        boolean deleted = metadataFile.delete();
        if (!deleted) {
            GallevoLogger.logWarn("PublicApiMetricGenerator", "deleteMetricFile", "Unable to delete file: " +
                                   metadataFile.getName());
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject metricJson = SdkFiles.readJsonFile(context, "gallevo_public_api_metrics");
        // Reading and then deleting resets the counts, so each report covers only events since the
        // previous call.
        stop();
        return metricJson;
    }

    public PublicApiMetricGenerator(Context context) {
        this.context = context;
        SdkFiles.migrateLegacyFile(context, "gallevo_public_api_metrics");
    }

    public static void broadcastEvent(Context context, String methodName) {
        Intent apiUsageIntent = new Intent("publicApiEvent").putExtra("methodName", methodName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(apiUsageIntent);
    }
}
