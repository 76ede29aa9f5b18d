/*
 * Counts drive-resume events per label and keeps a running average of each event's
 * getTimestampMillis value. The whole map is stored as one JSON file in the SDK directory.
 * Construction migrates the legacy file and then loads it, and handleIntent updates the map and
 * rewrites the file after every event. toJson reads the file and then resets both the map and the
 * file to empty, so each call reports only what arrived since the previous call. stop deletes the
 * file but leaves the in-memory map.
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

import org.json.JSONException;
import org.json.JSONObject;

public final class DriveResumeMetricGenerator extends SensorEventSource {
  private final static List<String> EVENT_NAMES =
      Collections.singletonList("drive_resumes_event");

  private final static String TAG = "DriveResumeMetricGenerator";
  private final static String FILE_NAME = "gallevo_DriveResumesMetricFile";

  private Context context;
  private HashMap<String, DriveResumesMetrics> metricsByKey;

  public DriveResumeMetricGenerator(Context context) {
    this.context = context;
    SdkFiles.migrateLegacyFile(context, FILE_NAME);
    loadGeneratorFields();
  }

  private void loadGeneratorFields() {
    // If the file exists but readJsonFile returns null, loading ends with an empty map and the
    // file is left as it is.
    metricsByKey = new HashMap<>();
    File f = new File(StorageUtil.getSdkDirectory(context), FILE_NAME);
    if (!f.exists()) {
      metricsByKey = new HashMap<>();
      // A missing file is created at once, holding an empty JSON object.
      writeToFile();
    } else {
      JSONObject jsonObject = SdkFiles.readJsonFile(context, FILE_NAME);
      if (jsonObject == null) {
        return;
      }
      try {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          metricsByKey.put(key, new DriveResumesMetrics(jsonObject.getJSONObject(key)));
        }
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged(TAG, "loadGeneratorFields",
            "Error occurred extracting driver resumes metric field from JSON: " + e.getMessage());
      }
    }
  }

  @Override public void handleIntent(Intent intent) {
    if (intent.getAction().equals("drive_resumes_event")) {
      NamedTimestamp driveResumeEvent = intent.getParcelableExtra("drive_resumes_event");
      // The first event for a label starts from zeroed metrics.
      if (!metricsByKey.containsKey(driveResumeEvent.getLabel())) {
        metricsByKey.put(driveResumeEvent.getLabel(), new DriveResumesMetrics());
      }
      metricsByKey.get(driveResumeEvent.getLabel()).recordResume(driveResumeEvent);
      writeToFile();
    }
  }

  private void writeToFile() {
    JSONObject jsonObject = new JSONObject();
    // If any entry's toJson returns null, the method returns before writing, so the file keeps its
    // previous contents.
    for (String key : metricsByKey.keySet()) {
      JSONObject metricsJSON = metricsByKey.get(key).toJson();
      if (metricsJSON == null) {
        return;
      }
      try {
        jsonObject.put(key, metricsJSON);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged(TAG, "writeToFile",
            "Couldn't store metrics for: " + key + ": " + e.getMessage());
      }
    }
    try {
      SdkFiles.writeFile(context, FILE_NAME, jsonObject.toString().getBytes());
    } catch (FileNotFoundException e) {
      GallevoLogger.logDebugTagged(TAG, "writeToFile",
          "Error opening driver resumes metric file: " + e.getMessage());
    } catch (IOException e) {
      GallevoLogger.logDebugTagged(TAG, "writeToFile",
          "Unable to close driver resumes metric output stream: " + e.getMessage());
    }
  }

  @Override public JSONObject toJson() {
    // The returned object is the file as last written, or null if it can't be read. Clearing and
    // rewriting afterwards makes the next call start from zero.
    JSONObject jsonObject = SdkFiles.readJsonFile(context, FILE_NAME);
    metricsByKey = new HashMap<>();
    writeToFile();
    return jsonObject;
  }

  @Override public void stop() {
    File f = new File(StorageUtil.getSdkDirectory(context), FILE_NAME);
    File metricFile = f;
    // Only the file is deleted. The map keeps its entries, and the next event writes them all
    // back.
    if (!metricFile.delete()) {
      GallevoLogger.logWarn(TAG, "deleteMetricFile",
          "Unable to delete file: " + metricFile.getName());
    }
  }

  @Override public List<String> getRequiredPermissions() {
    return EVENT_NAMES;
  }

  @Override public MetricType getState() {
    return MetricType.DriveResume;
  }

  public static final class DriveResumesMetrics {
    private int numResumes;
    long averageMissedDuration;

    private DriveResumesMetrics() {
      numResumes = 0;
      averageMissedDuration = 0;
    }

    /**
     * A missing key leaves the remaining fields at 0. Without numResumes both fields stay 0, and
     * without averageMissedDuration only the count is set.
     */
    public DriveResumesMetrics(JSONObject jsonObject) {
      try {
        this.numResumes = jsonObject.getInt("numResumes");
        this.averageMissedDuration = jsonObject.getLong("averageMissedDuration");
      } catch (JSONException e) {
        GallevoLogger.logDebug("Couldn't extract field from JSON object when creating metric: " + e.getMessage());
      }
    }

    public JSONObject toJson() {
      JSONObject retVal = new JSONObject();
      try {
        retVal.put("numResumes", this.numResumes);
        retVal.put("averageMissedDuration", this.averageMissedDuration);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("DriveResumeMetricGenerator$DriveResumesMetrics", "toJson",
            "Exception occurred when trying to convert DriveResumes metrics to JSON: " + e.getMessage());
        return null;
      }
      return retVal;
    }

    void recordResume(NamedTimestamp driveResume) {
      numResumes++;
      // Incremental mean using long integer division. An old value of 100 after one resume plus a
      // new value of 201 gives numResumes 2 and (100*1 + 201)/2 = 150, with the .5 dropped.
      averageMissedDuration =
          (averageMissedDuration * (numResumes - 1) + driveResume.getTimestampMillis()) /
              numResumes;
    }
  }
}
