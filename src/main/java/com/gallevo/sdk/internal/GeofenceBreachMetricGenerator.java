/*
 * Counts geofence breach intents and keeps the counts on disk as a small JSON object, rewriting it
 * after every change. The constructor migrates a legacy copy of the file, then loads any stored
 * counts. toJson hands back the stored snapshot and restarts counting from zero, and stop deletes
 * the file.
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

public final class GeofenceBreachMetricGenerator extends SensorEventSource {
  public static final int MAX_SUPPORTED_VERSION = 0;
  private static final String FILE_NAME = "gallevo_geofence_breach_metrics";
  private static final String TOTAL_GEOFENCE_BREACHES_FIELD = "totalGeofenceBreach";
  private static final String NO_LOCATION_BREACH_FIELD = "numGeofenceBreachWithNoLocation";
  private static final String CLASS_TAG = "GeofenceBreachMetricGenerator";
  private static final List<String> EVENT_NAMES = Collections.singletonList("geofence_breach_event");
  private Context context;
  /**
   * In-memory counts; writeToFile always stores both together.
   */
  private int totalBreaches = 0;
  private int noLocationBreaches = 0;

  public GeofenceBreachMetricGenerator(Context context) {
    this.context = context;
    // Migration runs before the read, so counts in a legacy copy are loaded.
    SdkFiles.migrateLegacyFile(context, FILE_NAME);
    JSONObject breachMetrics = SdkFiles.readJsonFile(context, FILE_NAME);
    if (breachMetrics != null) {
      // optInt yields 0 for a missing or non-numeric key; if the file cannot be read (null), both
      // counts stay 0.
      totalBreaches = breachMetrics.optInt(TOTAL_GEOFENCE_BREACHES_FIELD, 0);
      noLocationBreaches = breachMetrics.optInt(NO_LOCATION_BREACH_FIELD, 0);
    }
  }

  @Override
  public final void stop() {
    File file = new File(StorageUtil.getSdkDirectory(context), FILE_NAME);
    // A failed delete is only logged; the in-memory counts are left as they are.
    if (!file.delete()) {
      GallevoLogger.logWarn(CLASS_TAG,
          "deleteMetricFile",
          "Unable to delete geofence breach metric file: %s",
          file.getName());
    }
  }

  @Override
  public final MetricType getState() {
    return MetricType.Geofence;
  }

  @Override
  public final List<String> getRequiredPermissions() {
    return EVENT_NAMES;
  }

  // Returns the stored counts and starts a new, empty count.
  @Override
  public final JSONObject toJson() {
    // Read before resetting so the returned JSON holds the old counts; for example after 3
    // breaches, 1 without location, it returns 3 and 1 while the file then holds 0 and 0.
    JSONObject breachMetrics = SdkFiles.readJsonFile(context, FILE_NAME);
    totalBreaches = 0;
    noLocationBreaches = 0;
    writeToFile();
    return breachMetrics;
  }

  @Override
  public final void handleIntent(Intent intent) {
    if (intent == null) return;
    if ("geofence_breach_event".equals(intent.getAction())) {
      // A missing extra defaults to true, so only an explicit false counts as a breach without
      // location.
      boolean geofenceBreachWithLocation =
          intent.getBooleanExtra("geofenceBreachWithLocation", true);
      totalBreaches++;
      if (!geofenceBreachWithLocation) {
        noLocationBreaches++;
      }
      writeToFile();
    }
  }

  /**
   * Failures are only logged, so after a failed write the file can lag behind the in-memory
   * counts.
   */
  private void writeToFile() {
    JSONObject currentEpoch = new JSONObject();
    try {
      currentEpoch.put(TOTAL_GEOFENCE_BREACHES_FIELD, totalBreaches);
      currentEpoch.put(NO_LOCATION_BREACH_FIELD, noLocationBreaches);
      SdkFiles.writeFile(context, FILE_NAME, currentEpoch.toString().getBytes(StandardCharsets.UTF_8));
    } catch (JSONException jsonException) {
      GallevoLogger.logDebugWithThrowable(CLASS_TAG,
          "writeToFile",
          jsonException,
          "Unable to add geofence breach metric fields to the JSON Object: %s",
          jsonException.getMessage());
    } catch (IOException ioException) {
      GallevoLogger.logDebugWithThrowable(CLASS_TAG,
          "writeToFile",
          ioException,
          "Unable to write geofence breach metric to file: %s",
          ioException.getMessage());
    }
  }
}
