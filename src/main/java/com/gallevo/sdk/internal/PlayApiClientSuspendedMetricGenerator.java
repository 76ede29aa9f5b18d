package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects Play API client suspension events into a metric file.
 * Each event is stored under "details" in this format -
 *
 * {
 *   "details": [{
 *     "cause": <suspensionCause>,
 *     "suspensionTimestamp": <suspensionTimestamp>,
 *     "clientType": "<clientType>"
 *     }]
 * }
 *
 * "details" holds a single event object until a second event is added.
 */
public final class PlayApiClientSuspendedMetricGenerator extends SensorEventSource {

  /**
   * Collects suspension events from intents into one JSON file under the SDK directory, which
   * toJson drains.
   */
  public static final int FORMAT_VERSION = 0;

  private Context context;
  /**
   * The single intent action that handleIntent records.
   */
  private static final List<String> suspensionEvents =
      Collections.singletonList("playApiClientSuspensionEvent");

  @Override
  public final List<String> getRequiredPermissions() {
    return PlayApiClientSuspendedMetricGenerator.suspensionEvents;
  }

  @Override
  public final void stop() {
    File file = new File(StorageUtil.getSdkDirectory(this.context), "gallevo_play_api_client_suspended_metrics");
    // delete also returns false when the file does not exist, so a missing file logs this warning
    // too.
    if (!file.delete()) {
      GallevoLogger.logWarn("PlayApiClientSuspendedMetricGenerator",
              "deleteMetricFile",
              "Unable to delete file: " + file.getName());
    }
  }

  @Override
  public final void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    if (intent.getAction().equals("playApiClientSuspensionEvent")) {
      // Record the suspension event in the metric file.
      int cause = intent.getIntExtra("cause", -1);
      // -1 stands in for a missing cause or timestamp extra.
      long suspensionTimestamp = intent.getLongExtra("suspensionTimestamp", -1);
      String clientType = intent.getStringExtra("clientType");
      writeEventToFile(cause, suspensionTimestamp, clientType);
    }
  }

  public PlayApiClientSuspendedMetricGenerator(Context context) {
    this.context = context;
    // Any legacy file is moved before the first read or write.
    SdkFiles.migrateLegacyFile(context, "gallevo_play_api_client_suspended_metrics");
  }

  @Override
  public final MetricType getState() {
    return MetricType.PlayApiClient;
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final JSONObject toJson() {
    // The file is read before it is reset, so the result holds every event recorded since the last
    // call.
    JSONObject jsonObject = SdkFiles.readJsonFile(this.context, "gallevo_play_api_client_suspended_metrics");
    // Reset the stored details once they have been read.
    JSONObject json = new JSONObject();
    // If the reset fails, the old events stay in the file and are returned again on the next call.
    try {
      // The reset stores an object without details, so the next event starts details afresh.
      SdkFiles.writeFile(context, "gallevo_play_api_client_suspended_metrics", json.toString().getBytes());
    } catch (IOException e) {
    }
    return jsonObject;
  }

  private void writeEventToFile(int cause, long timestamp, String clientType) {
    // Read-modify-write of the whole file for each event; a null read starts a fresh object.
    JSONObject json = SdkFiles.readJsonFile(context, "gallevo_play_api_client_suspended_metrics");
    if (json == null) {
      json = new JSONObject();
    }
    JSONObject newDetail = new JSONObject();
    try {
      newDetail.put("cause", cause);
      newDetail.put("suspensionTimestamp", timestamp);
      newDetail.put("clientType", clientType);
      // accumulate stores the first event as a plain object and switches to an array from the
      // second event on.
      json.accumulate("details", newDetail);
      SdkFiles.writeFile(context, "gallevo_play_api_client_suspended_metrics", json.toString().getBytes());
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged("PlayApiClientSuspendedMetricGenerator",
              "writeToFile",
              "Unable to add metric fields to the object: " + e.getMessage());
    } catch (IOException e) {
      GallevoLogger.logDebugTagged("PlayApiClientSuspendedMetricGenerator",
              "writeToFile",
              "Unable to write metric to file: " + e.getMessage());
    }
  }
}
