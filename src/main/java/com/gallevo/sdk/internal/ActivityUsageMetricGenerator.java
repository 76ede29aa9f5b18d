/*
 * Counts the last day's recognized-activity records and splits them into those inside trips and
 * those outside, as one JSON metric. The lifecycle hooks do nothing, so all the work happens in
 * toJson, which reads the DataStore given to the constructor.
 */
package com.gallevo.sdk.internal;

import android.content.Intent;

import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityUsageMetricGenerator extends SensorEventSource {
    private static final String TAG = "ActivityUsageMetricGenerator";

    private DataStore store;

    private static final List<String> metricNames = Collections.singletonList("recognized_activity_usage");

    public ActivityUsageMetricGenerator(DataStore store) {
        this.store = store;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Unused
    }

    @Override
    public void stop() {
        // Unused
    }

    @Override
    public MetricType getState() {
        return MetricType.RecognizedActivityUsage;
    }

    @Override
    public List<String> getRequiredPermissions() {
        return metricNames;
    }

    @Override
    public JSONObject toJson() {
        final long endTime = TimeSource.now();
        // Look back one day
        final long startTime = endTime - 86400000L;
        int intervalRecognizedActivityPoints =
                store.query(RecognizedActivity.class, startTime, endTime, -1).size();

        int inTripRecognizedActivityPoints = 0;
        // Each trip's own start and end bound its count, and the counts are summed across all
        // trips in the window.
        List<Trip> trips = store.query(Trip.class, startTime, endTime, -1);
        for (Trip trip : trips) {
            inTripRecognizedActivityPoints +=
                    store.query(RecognizedActivity.class, trip.timestamp, trip.timestampEnd, -1).size();
        }

        try {
            JSONObject metric = new JSONObject();
            metric.put("InTripNumPoints", inTripRecognizedActivityPoints);
            // The out-of-trip count is found by subtraction. For example, 50 points in the day
            // with trips holding 10 and 5 gives InTripNumPoints 15 and OutOfTripNumPoints 35.
            metric.put("OutOfTripNumPoints",
                    intervalRecognizedActivityPoints - inTripRecognizedActivityPoints);

            return metric;
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged(TAG, "finalizeMetric", "Error creating Recognized Activity Usage Metric in finalize: %s", e.getMessage());
        }

        // Reached only when building the JSON failed, so callers get null instead of a partial
        // object.
        return null;
    }
}
