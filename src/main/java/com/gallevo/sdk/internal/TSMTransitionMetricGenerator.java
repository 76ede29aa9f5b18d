/*
 * Counts trip state machine transitions from broadcast intents and keeps the counts in a JSON file
 * in the SDK directory. The constructor migrates a legacy file and loads the saved counts into a
 * two-level map. Each handled transition intent increments one counter and rewrites the whole
 * file. toJson returns the file's contents, then resets the counts to empty and saves them, so
 * each report covers the transitions since the previous one; stop deletes the file.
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

public final class TSMTransitionMetricGenerator extends SensorEventSource {

  /**
   * A mutable counter for one from/to pair, stored as {"count": n}.
   */
  public static final class TransitionMetrics {
    private int count = 0;

    public static void increment(TransitionMetrics metrics) {
      metrics.count++;
    }

    /**
     * Converts metric to a JSONObject with the following structure:
     *
     * count: The number of times a specific state change has occurred
     *
     * Returns null if the metric could not be converted.
     */
    public static JSONObject toJson(TransitionMetrics metric) {
      JSONObject json = new JSONObject();
      try {
        json.put("count", metric.count);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("TSMTransitionMetricGenerator$TSMTransitionMetrics", "toJson",
            JsonErrorMessages.appendMessage(e, Strings.newBuilder(
                "Exception occurred when trying to convert gpsUsage metrics to JSON: ")));
        // Returning null makes saveMetrics abandon the whole write, which leaves the earlier file
        // untouched.
        return null;
      }
      return json;
    }

    /**
     * Restores a metric from its stored JSON form.
     */
    private TransitionMetrics(JSONObject json) {
      try {
        // If the field is missing or is not an int, the count stays 0 and loading continues.
        count = json.getInt("count");
      } catch (JSONException e) {
        GallevoLogger.logDebug(JsonErrorMessages.appendMessage(e, Strings.newBuilder(
            "Couldn't extract field from JSON object when creating metric: ")));
      }
    }

    private TransitionMetrics() {
    }
  }

  /**
   * Returned by getRequiredPermissions; its single entry is the same action string that
   * handleIntent matches.
   */
  private static final List<String> transitionEventTypes = Collections.singletonList(
      "trip_state_machine_transition_event");

  private Context context;

  /**
   * Transition counts, keyed first by the event's second type name and then by its first type
   * name.
   */
  private HashMap transitionCounts;

  private static final String TRANSITION_METRIC_FILENAME = "gallevo_TSMTransitionMetricFile";

  @Override
  public void handleIntent(Intent intent) {
    // Intents with any other action are ignored, and nothing is saved for them.
    if (intent.getAction().equals("trip_state_machine_transition_event")) {
      TypePair transitionEvent = intent
          .getParcelableExtra("trip_state_machine_transition_event");

      // Creates the inner map or the counter the first time a pair is seen, so the increment below
      // always finds a counter. For example, an event with first type "X" and second type "Y" on
      // an empty map gives {"Y": {"X": 1}}, and a second such event makes it 2.
      if (!transitionCounts.containsKey(transitionEvent.getSecondTypeName())) {
        HashMap newEntry = new HashMap();
        newEntry.put(transitionEvent.getFirstTypeName(), new TransitionMetrics());
        transitionCounts.put(transitionEvent.getSecondTypeName(), newEntry);
      } else {
        Map methodMap = (Map) transitionCounts.get(transitionEvent.getSecondTypeName());
        if (!methodMap.containsKey(transitionEvent.getFirstTypeName())) {
          methodMap.put(transitionEvent.getFirstTypeName(), new TransitionMetrics());
        }
      }
      TransitionMetrics.increment(
          (TransitionMetrics) ((Map) transitionCounts.get(transitionEvent.getSecondTypeName()))
              .get(transitionEvent.getFirstTypeName()));

      // Every counted event rewrites the full file, so the counts survive a restart of the
      // process.
      saveMetrics();
    }
  }

  @Override
  public void stop() {
    File metricFile = new File(StorageUtil.getSdkDirectory(context), TRANSITION_METRIC_FILENAME);
    // A failed delete is only logged, and the in-memory counts are not cleared here.
    if (!metricFile.delete()) {
      GallevoLogger.logWarn("TSMTransitionMetricGenerator", "deleteMetricFile",
          Strings.newBuilder("Unable to delete file: ").append(metricFile.getName()).toString());
    }
  }

  @Override
  public MetricType getState() {
    return MetricType.TripStateMachineTransition;
  }

  /**
   *  When a new instance of this class is created, attempts to load any metrics that already exist
   *  in storage.
   */
  public TSMTransitionMetricGenerator(Context context) {
    this.context = context;

    // Runs before loadMetrics, which reads the file from the SDK directory.
    SdkFiles.migrateLegacyFile(context, TRANSITION_METRIC_FILENAME);
    loadMetrics();
  }

  /**
   * Attempts to load the metrics file. If there isn't a file, empty metrics are created and
   * saved; if the file can't be read, the metrics stay empty.
   */
  private void loadMetrics() {
    transitionCounts= new HashMap();

    File oldMetricFile = new File(StorageUtil.getSdkDirectory(context),
        TRANSITION_METRIC_FILENAME);

    // When no file exists yet, an empty JSON object is written so that later reads find a file.
    if (!oldMetricFile.exists()) {
      transitionCounts = new HashMap();
      saveMetrics();
      return;
    }

    JSONObject allFieldsJson =
        SdkFiles.readJsonFile(context, TRANSITION_METRIC_FILENAME);
    if (allFieldsJson == null) {
      // Nothing could be read from the file, so there are no saved metrics to load.
      return;
    }

    try {
      Iterator topLevelIterator = allFieldsJson.keys();

      while (topLevelIterator.hasNext()) {
        String topLayer = (String) topLevelIterator.next();
        HashMap lowerMap = new HashMap();

        // Each top-level value must be an object of objects. A JSONException stops loading at that
        // point and keeps only the top-level entries completed before it.
        JSONObject lowerJson = allFieldsJson.getJSONObject(topLayer);
        Iterator lowerIterator = lowerJson.keys();
        while (lowerIterator.hasNext()) {
          String topKey = (String) lowerIterator.next();
          lowerMap.put(topKey, new TransitionMetrics(lowerJson.getJSONObject(topKey)));
        }
        transitionCounts.put(topLayer, lowerMap);
      }
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged("TSMTransitionMetricGenerator", "loadGeneratorFields",
          JsonErrorMessages.appendMessage(e, Strings.newBuilder(
              "Error occurred extracting gps usage metric field from JSON: ")));
    }
  }

  /**
   * Formats metrics to JSON and saves it to local storage.
   */
  private void saveMetrics() {
    JSONObject allMetricsJson = new JSONObject();
    // Rebuilds the JSON from scratch in the same two-level shape that loadMetrics reads, for
    // example {"Y": {"X": {"count": 2}}}.
    for (String transitionTo : (Set<String>) transitionCounts.keySet()) {
      Map transitionFrom = (Map)transitionCounts.get(transitionTo);
      JSONObject lowerJson = new JSONObject();

      for (String key : (Set<String>) transitionFrom.keySet()) {
        JSONObject transitionJson = TransitionMetrics.toJson((TransitionMetrics)transitionFrom.get(key));
        // If transitionJson is null, an error has occurred and the metrics shouldn't be saved.
        if (transitionJson == null) {
          return;
        }

        try {
          lowerJson.put(key, transitionJson);
        } catch (JSONException e) {
          GallevoLogger.logDebugTagged("TSMTransitionMetricGenerator", "writeToFile",
              JsonErrorMessages.appendMessage(e,
                  new StringBuilder().append("Couldn't store metrics for: ").append(key).append(": ")));
        }
      }

      try {
        allMetricsJson.put(transitionTo, lowerJson);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged("TSMTransitionMetricGenerator", "writeToFile",
            JsonErrorMessages.appendMessage(e,
                new StringBuilder().append("Couldn't store metrics for: ").append(transitionTo).append(": ")));
      }
    }

    try {
      // The file is replaced with the full current set of counts; getBytes uses the platform
      // default charset.
      SdkFiles.writeFile(context, TRANSITION_METRIC_FILENAME,
          allMetricsJson.toString().getBytes());
    } catch (FileNotFoundException e) {
      GallevoLogger.logDebugTagged("TSMTransitionMetricGenerator", "writeToFile",
          Strings.newBuilder("Error opening state change metric file: ").append(e.getMessage()).toString()
      );
    } catch (IOException e) {
      GallevoLogger.logDebugTagged("TSMTransitionMetricGenerator", "writeToFile",
          Strings.newBuilder("Unable to close state change metric output stream: ").append(e.getMessage())
              .toString()
      );
    }
  }

  @Override
  public List<String> getRequiredPermissions() {
    return transitionEventTypes;
  }

  @Override
  public JSONObject toJson() {
    // The file is read before the reset, so the returned JSON holds the counts up to this call; it
    // is null when the file cannot be read.
    JSONObject json = SdkFiles.readJsonFile(context, TRANSITION_METRIC_FILENAME);

    // Clearing and saving here starts a new counting period, so a caller that discards the
    // returned JSON loses those counts.
    transitionCounts= new HashMap();
    saveMetrics();

    return json;
  }
}
