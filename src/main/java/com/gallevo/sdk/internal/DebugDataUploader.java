package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the stored debug data items whose type the upload config enables to the debug data
 * endpoint in one request, then deletes the stored items up to the last one read. Items of types
 * that are not enabled are deleted with them; after a failed request everything stays for the
 * next run.
 */
public final class DebugDataUploader {
    private final Context context;
    private final DebugDataStore debugDataStore;

    public DebugDataUploader(Context context, DebugDataStore debugDataStore) {
        this.context = context;
        this.debugDataStore = debugDataStore;
    }

    public final void upload(UploadSdkConfig uploadConfig, kotlinx.coroutines.Job job) {
        if (uploadConfig == null || job.isCancelled()) {
            return;
        }
        List<DebugDataStore.DebugDataItem> items = debugDataStore.loadAll();
        if (items.isEmpty()) {
            return;
        }
        Set<String> enabledTypes = CleanupConfigParser.getFeatureKeys(uploadConfig);
        JSONArray jsonArray = new JSONArray();
        try {
            for (DebugDataStore.DebugDataItem item : items) {
                if (enabledTypes.contains(item.getType())) {
                    JSONObject json = new JSONObject();
                    json.put("type", item.getType());
                    json.put("key", item.getKeyJson());
                    json.put("value", item.getValueJson());
                    jsonArray.put(json);
                }
            }
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("DebugDataUploader", "upload", "Unable to create json: %s", e.getMessage());
            return;
        }
        if (jsonArray.length() > 0) {
            String sdkKey = GallevoSharedPreferences.getInstance(context).getGallevoConfiguration().getSdkKey();
            int statusCode = HttpHelper.postDebugData("debugData", context, jsonArray, sdkKey, null).statusCode;
            GallevoLogger.logDebugTagged("DebugDataUploader", "upload", "Uploaded %d debug data items, status %d", jsonArray.length(), statusCode);
            if (statusCode != 200) {
                return;
            }
        }
        debugDataStore.deleteOlderThan(items.get(items.size() - 1).getTimestamp());
    }
}
