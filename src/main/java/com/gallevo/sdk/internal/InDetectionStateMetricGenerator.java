/*
 * Keeps running statistics per event cause and overall, plus one detail record per event, for
 * in-detection events delivered as intents, and saves them all as one JSON file in the SDK
 * directory. The constructor migrates a legacy file and loads the map, and handleIntent updates
 * the map and rewrites the whole file after every event. The map holds InDetectionStateMetrics
 * under cause keys and "total", and a list of DetailMetrics under "details"; loadFields and
 * writeToFile both branch on that split. toJson returns the stored contents and resets the map and
 * file, and stop deletes the file.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InDetectionStateMetricGenerator extends SensorEventSource {

  /**
   * Name of the metrics file under the SDK directory; also passed to the legacy-file migration.
   */
  private static final String FILE_NAME = "gallevo_inDetectionStateMetricFile";

  /**
   * Reserved key whose value is a JSON array of detail records rather than a summary object.
   */
  private static final String KEY_DETAILS = "details";

  /**
   * One record per handled event, written through toJson and read back through the JSONObject
   * constructor.
   */
  public static final class DetailMetrics {
    private long duration;
    private String nextState;
    private String nextStateReason;
    private int previousActivityInDriveConfidence;
    private int currentActivityInDriveConfidence;
    private long startTimestamp;

    private String tripStartDetectorId;

    private static final String KEY_DURATION = "duration";
    private static final String KEY_NEXT_STATE = "nextState";
    private static final String KEY_NEXT_STATE_REASON = "nextStateReason";
    private static final String KEY_PREV_ACTIVITY_CONFIDENCE = "previousActivityInDriveConfidence";
    private static final String KEY_CURRENT_ACTIVITY_CONFIDENCE =
        "currentActivityInDriveConfidence";
    private static final String KEY_START_TIMESTAMP = "startTimestamp";
    private static final String KEY_TRIP_START_DETECTOR_ID = "tripStartDetectorId";


    public DetailMetrics(long duration,
                         String nextState,
                         String nextStateReason,
                         int previousActivityInDriveConfidence,
                         int currentActivityInDriveConfidence,
                         long startTimestamp,
                         String tripStartDetectorId) {
      this.duration = duration;
      this.nextState = nextState;
      this.nextStateReason = nextStateReason;
      this.previousActivityInDriveConfidence = previousActivityInDriveConfidence;
      this.currentActivityInDriveConfidence = currentActivityInDriveConfidence;
      this.startTimestamp = startTimestamp;
      this.tripStartDetectorId = tripStartDetectorId;
    }

    /**
     * Required fields use throwing getters, so at the first missing or mistyped field the
     * exception is logged and that field and all later ones keep Java defaults (0 or null); a
     * partial record is still created. startTimestamp is optional and becomes -1 when absent, and
     * tripStartDetectorId stays null when absent.
     */
    public DetailMetrics(JSONObject jsonObject) {
      try {
        duration = jsonObject.getLong(KEY_DURATION);
        nextState = jsonObject.getString(KEY_NEXT_STATE);
        nextStateReason = jsonObject.getString(KEY_NEXT_STATE_REASON);
        previousActivityInDriveConfidence =
            jsonObject.getInt(KEY_PREV_ACTIVITY_CONFIDENCE);
        currentActivityInDriveConfidence =
            jsonObject.getInt(KEY_CURRENT_ACTIVITY_CONFIDENCE);
        startTimestamp = jsonObject.optLong(KEY_START_TIMESTAMP, -1L);
        tripStartDetectorId = null;
        if (jsonObject.has(KEY_TRIP_START_DETECTOR_ID)) {
          tripStartDetectorId = jsonObject.getString(KEY_TRIP_START_DETECTOR_ID);
        }
      } catch (JSONException e) {
        GallevoLogger.logDebug(
            JsonErrorMessages.appendMessage(
                e, new StringBuilder("Couldn't extract field from JSON object when creating metric: ")));
      }
    }

    /**
     * Returns null when a put fails, and writeToFile then leaves the record out of the array. A
     * null tripStartDetectorId removes the key under org.json put rules, so reading the record
     * back yields null again.
     */
    public final JSONObject toJson() {
      JSONObject metricsJsonObject = new JSONObject();
      try {
        metricsJsonObject.put(KEY_DURATION, duration);
        metricsJsonObject.put(KEY_NEXT_STATE, nextState);
        metricsJsonObject.put(KEY_NEXT_STATE_REASON, nextStateReason);
        metricsJsonObject.put(KEY_PREV_ACTIVITY_CONFIDENCE, previousActivityInDriveConfidence);
        metricsJsonObject.put(KEY_CURRENT_ACTIVITY_CONFIDENCE, currentActivityInDriveConfidence);
        metricsJsonObject.put(KEY_START_TIMESTAMP, startTimestamp);
        metricsJsonObject.put(KEY_TRIP_START_DETECTOR_ID, tripStartDetectorId);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("InDetectionStateMetricGenerator$DetailMetrics", "toJson",
            JsonErrorMessages.appendMessage(
                e,
                new StringBuilder(
                    "Exception occurred when trying to convert inDetectionState metrics to JSON: ")));
        return null;
      }
      return metricsJsonObject;
    }
  }

  /**
   * Three groups of a count with running averages: events that reached IN_DRIVE, all other
   * non-teardown events, and every non-teardown event together.
   */
  public static final class InDetectionStateMetrics {
    int tripStartCount = 0;
    long tripStartAverageDuration = 0;
    int tripStartAverageNumGpsPoints = 0;

    int falseInDetectionCount = 0;
    long falseInDetectionAverageDuration = 0;
    int falseInDetectionAverageNumGpsPoints = 0;

    int totalCount = 0;
    long totalAverageDuration = 0;
    int totalAverageNumGpsPoints = 0;

    private static final String KEY_TRIP_START_COUNT = "tripStartCount";
    private static final String KEY_TRIP_START_AVERAGE_DURATION = "tripStartAverageDuration";
    private static final String KEY_TRIP_START_NUM_GPS =
        "tripStartAverageNumGPSPoints";
    private static final String KEY_FALSE_IN_DETECTION_COUNT = "falseInDetectionCount";
    private static final String KEY_FALSE_IN_DETECTION_AVERAGE_DURATION =
        "falseInDetectionAverageDuration";
    private static final String KEY_FALSE_IN_DETECTION_NUM_GPS =
        "falseInDetectionAverageNumGPSPoints";
    private static final String KEY_TOTAL_COUNT = "totalCount";
    private static final String KEY_TOTAL_AVERAGE_DURATION = "totalAverageDuration";
    private static final String KEY_TOTAL_NUM_GPS = "totalAverageNumGPSPoints";

    public InDetectionStateMetrics() {
    }

    /**
     * Same partial-read rule as DetailMetrics: fields after the first failing key keep their
     * default of 0.
     */
    public InDetectionStateMetrics(JSONObject jsonObject) {
      try {
        tripStartCount =
            jsonObject.getInt(KEY_TRIP_START_COUNT);
        tripStartAverageDuration =
            jsonObject.getLong(KEY_TRIP_START_AVERAGE_DURATION);
        tripStartAverageNumGpsPoints =
            jsonObject.getInt(KEY_TRIP_START_NUM_GPS);
        falseInDetectionCount =
            jsonObject.getInt(KEY_FALSE_IN_DETECTION_COUNT);
        falseInDetectionAverageDuration =
            jsonObject.getLong(KEY_FALSE_IN_DETECTION_AVERAGE_DURATION);
        falseInDetectionAverageNumGpsPoints =
            jsonObject.getInt(KEY_FALSE_IN_DETECTION_NUM_GPS);
        totalCount =
            jsonObject.getInt(KEY_TOTAL_COUNT);
        totalAverageDuration =
            jsonObject.getLong(KEY_TOTAL_AVERAGE_DURATION);
        totalAverageNumGpsPoints =
            jsonObject.getInt(KEY_TOTAL_NUM_GPS);
      } catch (JSONException e) {
        GallevoLogger.logDebug(
            JsonErrorMessages.appendMessage(
                e, new StringBuilder("Couldn't extract field from JSON object when creating metric: ")));
      }
    }

    /**
     * terminatedCount is always written as 0, and the JSON constructor does not read it back.
     */
    JSONObject toJson() {
      JSONObject metricsJsonObject = new JSONObject();
      try {
        metricsJsonObject.put(KEY_TRIP_START_COUNT, tripStartCount);
        metricsJsonObject.put(KEY_TRIP_START_AVERAGE_DURATION, tripStartAverageDuration);
        metricsJsonObject.put(KEY_TRIP_START_NUM_GPS, tripStartAverageNumGpsPoints);
        metricsJsonObject.put(KEY_FALSE_IN_DETECTION_COUNT, falseInDetectionCount);
        metricsJsonObject.put(KEY_FALSE_IN_DETECTION_AVERAGE_DURATION, falseInDetectionAverageDuration);
        metricsJsonObject.put(KEY_FALSE_IN_DETECTION_NUM_GPS, falseInDetectionAverageNumGpsPoints);
        metricsJsonObject.put(KEY_TOTAL_COUNT, totalCount);
        metricsJsonObject.put(KEY_TOTAL_AVERAGE_DURATION, totalAverageDuration);
        metricsJsonObject.put(KEY_TOTAL_NUM_GPS, totalAverageNumGpsPoints);
        metricsJsonObject.put("terminatedCount", 0);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("InDetectionStateMetricGenerator$InDetectionStateMetrics", "toJson",
            JsonErrorMessages.appendMessage(
                e,
                new StringBuilder(
                    "Exception occurred when trying to convert inDetectionState metrics to JSON: ")));
        return null;
      }
      return metricsJsonObject;
    }

    /**
     * Folds one event into the averages of its branch and into the totals, using the event's
     * timestamp value for the duration averages and its count for the GPS point averages.
     */
    public final void addEvent(TripSummary2 event) {
      // TEARDOWN events change no count and no average.
      if (event.getType() == DriveState.TEARDOWN) return;
      if (event.getType() == DriveState.IN_DRIVE) {
        // Incremental mean: the old mean times the old count, plus the new value, divided by the
        // count after the ++. With a mean of 10 over 2 events and a new value of 16 this gives (20
        // + 16) / 3 = 12; with 15 it gives 35 / 3 = 11, because long division truncates.
        tripStartAverageDuration =
            (tripStartAverageDuration * (tripStartCount)
                + event.getTimestamp())
                / ++tripStartCount;
        // The count was already incremented above, so count - 1 is the previous count here.
        tripStartAverageNumGpsPoints =
            (tripStartAverageNumGpsPoints * (tripStartCount - 1) + event.getCount())
                / tripStartCount;
      } else {
        // Every event type other than IN_DRIVE and TEARDOWN counts toward the false in-detection
        // figures.
        falseInDetectionAverageDuration =
            (falseInDetectionAverageDuration * (falseInDetectionCount)
                + event.getTimestamp())
                / ++falseInDetectionCount;
        falseInDetectionAverageNumGpsPoints =
            (falseInDetectionAverageNumGpsPoints * (falseInDetectionCount - 1) + event.getCount())
                / falseInDetectionCount;
      }
      // Totals are updated for every non-teardown event, whichever branch ran.
      totalAverageDuration =
          (totalAverageDuration * (totalCount)
              + event.getTimestamp())
              / ++totalCount;
      totalAverageNumGpsPoints =
          (totalAverageNumGpsPoints * (totalCount - 1) + event.getCount())
              / totalCount;
    }
  }

  private Context context;
  /**
   * Raw map that mixes summary objects and one detail list; readers cast each value by its key.
   */
  private HashMap metricsByKey;
  /**
   * The one intent action this generator handles, also returned by getRequiredPermissions.
   */
  private static final List<String> supportedActions = Collections.singletonList(
      "in_detection_event");

  public InDetectionStateMetricGenerator(Context context) {
    this.context = context;
    // The migration runs before loadFields so that a migrated file is the one that gets read.
    SdkFiles.migrateLegacyFile(context, FILE_NAME);
    loadFields();
  }

  /**
   * Rebuilds the map from the file; on any failure the map stays empty or holds only the keys read
   * before the failure.
   */
  private void loadFields() {
    metricsByKey = new HashMap();
    File inDetectionStateMetricFile =
        new File(StorageUtil.getSdkDirectory(context), FILE_NAME);
    // A missing file is created at once holding an empty object, so later reads find it.
    if (!inDetectionStateMetricFile.exists()) {
      metricsByKey = new HashMap();
      writeToFile();
      return;
    }

    JSONObject rootJsonObject = SdkFiles.readJsonFile(context, FILE_NAME);
    // An unreadable file leaves the map empty, and the file stays untouched until the next write.
    if (rootJsonObject == null) {
      return;
    }

    try {
      boolean containsDetailKey = false;
      Iterator<String> keys = rootJsonObject.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        // Every key other than "details" is parsed as a summary object.
        if (!key.equals(KEY_DETAILS)) {
          metricsByKey.put(key,
              new InDetectionStateMetrics(rootJsonObject.getJSONObject(key)));
        } else {
          containsDetailKey = true;
        }
      }

      // A JSONException on any detail entry ends parsing there, so the list is not stored and
      // earlier summary objects stay loaded.
      if (containsDetailKey) {
        JSONArray jsonArray = rootJsonObject.getJSONArray(KEY_DETAILS);
        ArrayList<DetailMetrics> details = new ArrayList<DetailMetrics>();
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          details.add(new DetailMetrics(jsonObject));
        }
        metricsByKey.put(KEY_DETAILS, details);
      }
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged("InDetectionStateMetricGenerator", "loadGeneratorFields",
          JsonErrorMessages.appendMessage(e,
              new StringBuilder("Error occurred extracting inDetectionState metric field from JSON: ")));
    }
  }

  /**
   * Deletes the file but leaves the in-memory map as it is, so a later write recreates the file
   * from it. File.delete also returns false when the file is already gone, which logs the warning
   * too.
   */
  @Override
  public final void stop() {
    File metricFile = new File(StorageUtil.getSdkDirectory(context), FILE_NAME);
    boolean deleted = metricFile.delete();
    if (!deleted) {
      GallevoLogger.logWarn("InDetectionStateMetricGenerator", "deleteMetricFile",
          "Unable to delete file: " + metricFile.getName());
    }
  }

  /**
   * Intents with any other action are ignored.
   */
  @Override
  public final void handleIntent(Intent intent) {
    if (intent.getAction().equals("in_detection_event")) {
      TripSummary2 event = intent.getParcelableExtra("in_detection_event");
      // The cause bucket is created the first time that cause is seen.
      if (!metricsByKey.containsKey(event.getCause())) {
        metricsByKey.put(event.getCause(), new InDetectionStateMetrics());
      }
      ((InDetectionStateMetrics) metricsByKey.get(event.getCause())).addEvent(event);

      // Every event is also folded into the "total" bucket, apart from the one for its cause.
      if (!metricsByKey.containsKey("total")) {
        metricsByKey.put("total", new InDetectionStateMetrics());
      }
      ((InDetectionStateMetrics) metricsByKey.get("total")).addEvent(event);

      // The detail list grows by one record per event and is cleared only by toJson; the whole
      // file is rewritten after each event.
      if (!metricsByKey.containsKey(KEY_DETAILS)) {
        metricsByKey.put(KEY_DETAILS, new ArrayList<DetailMetrics>());
      }
      ((ArrayList<DetailMetrics>) metricsByKey.get(KEY_DETAILS))
          .add(new DetailMetrics(event.getTimestamp(),
                                 event.getType().name(),
                                 event.getName(),
                                 event.getLevel(),
                                 event.getPriority(),
                                 event.getDuration(),
                                 event.getTripId()));
      writeToFile();
    }
  }

  /**
   * Serializes every map entry into a fresh root object and overwrites the file with it as UTF-8
   * bytes.
   */
  private void writeToFile() {
    JSONObject rootJsonObject = new JSONObject();
    for (String key: (Set<String>) metricsByKey.keySet()) {
      Object jsonObject;
      if (!key.equals(KEY_DETAILS)) {
        InDetectionStateMetrics metrics = (InDetectionStateMetrics) metricsByKey.get(key);
        jsonObject = metrics.toJson();
      } else {
        ArrayList<DetailMetrics> metricsArray =
            (ArrayList<DetailMetrics>) metricsByKey.get(key);
        JSONArray jsonArray = new JSONArray();
        // Detail records whose toJson returned null are skipped and do not abort the write.
        for (DetailMetrics metrics: metricsArray) {
          JSONObject detailsObject = metrics.toJson();
          if (detailsObject != null) {
            jsonArray.put(detailsObject);
          }
        }
        jsonObject = jsonArray;
      }
      // A summary whose toJson returned null ends the method here, before the file write, so the
      // file keeps its previous contents.
      if (jsonObject == null) {
        return;
      }
      try {
        rootJsonObject.put(key, jsonObject);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("InDetectionStateMetricGenerator", "writeToFile",
            JsonErrorMessages.appendMessage(e,
                new StringBuilder().append("Couldn't store metrics for: ").append(key).append(": ")));
      }
    }
    // Write errors are only logged; the map in memory is unchanged either way.
    try {
      SdkFiles.writeFile(context, FILE_NAME, rootJsonObject.toString().getBytes(StandardCharsets.UTF_8));
    } catch (FileNotFoundException e) {
      GallevoLogger.logDebugTagged("InDetectionStateMetricGenerator", "writeToFile",
          "Error opening inDetectionState metric file: " + e.getMessage());
    } catch (IOException e) {
      GallevoLogger.logDebugTagged("InDetectionStateMetricGenerator", "writeToFile",
          "Unable to close inDetectionState metric output stream: " + e.getMessage());
    }
  }

  /**
   * Reads the file before clearing the map, then writes an empty file, so each call hands out the
   * data gathered since the last call exactly once. The result is null when the file can't be
   * read, the same case loadFields checks for.
   */
  @Override
  public final JSONObject toJson() {
    JSONObject jsonObject = SdkFiles.readJsonFile(context, FILE_NAME);
    metricsByKey = new HashMap();
    writeToFile();
    return jsonObject;
  }

  @Override
  public final MetricType getState() {
    return MetricType.InDetectionState;
  }

  @Override
  public final List<String> getRequiredPermissions() {
    return supportedActions;
  }
}
