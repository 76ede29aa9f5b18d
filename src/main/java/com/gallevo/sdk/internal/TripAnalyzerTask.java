/*
 * Runs post-trip analysis over stored trips between the TripSummary upload watermark and now, in
 * order and one at a time. One classifier and one analysis state are built up front and shared by
 * every trip, and network status is read once. Already analyzed trips are skipped, and the loop
 * stops at cancellation or at the first failed analysis.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

public final class TripAnalyzerTask implements Runnable {

  private Context appContext;
  private DataStore sdkDataStore;
  private kotlinx.coroutines.Job cancelToken;

  public TripAnalyzerTask(
      Context appContext, DataStore sdkDataStore, kotlinx.coroutines.Job cancelToken) {
    this.appContext = appContext;
    this.sdkDataStore = sdkDataStore;
    this.cancelToken = cancelToken;
  }

  @Override
  public final void run() {
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(appContext);
    DeviceState deviceState =
        DeviceState.getState(appContext, prefs.getSdkConfig().upload);
    TripStepper tripStepper =
        new TripClassifierFactory(appContext, prefs.getDriverId(), sdkDataStore)
            .createTripClassifier();
    // A single analysis state is shared by every trip in this run, so results can carry from one
    // trip to the next.
    PostTripAnalysisState analysisState = new PostTripAnalysisState();
    // Trips newer than the TripSummary upload watermark are queried; a limit of -1 is passed along
    // with the range.
    long startTimeStamp =
        sdkDataStore.getClientSnapshot().getUploadWatermark(DataType.TripSummary);
    long endTimestamp = TimeSource.now();
    for (Trip trip : sdkDataStore.query(Trip.class, startTimeStamp, endTimestamp, -1)) {
      // Cancellation is checked before each trip, so a trip already being analyzed is not
      // interrupted here.
      if (((kotlinx.coroutines.Job) cancelToken).isCancelled()) {
        break;
      }
      if (trip.state == Trip.State.ANALYZED) {
        continue;
      }
      PostTripAnalyzer analyzer = new PostTripAnalyzer();
      if (!analyzer.analyzeTrip(
          appContext,
          sdkDataStore,
          trip,
          deviceState.networkConnected,
          tripStepper,
          analysisState,
          cancelToken)) {
        GallevoLogger.logDebugTagged("TripAnalyzerTask", "analyzeTrips",
            "Post trip analysis failed for trip: %d", trip.timestamp);
        // Stopping at the first failure leaves later trips unanalyzed until a later run.
        break;
      } else {
        GallevoLogger.logDebugTagged("TripAnalyzerTask", "analyzeTrips",
            "Post trip analysis succeeded for trip: %d", trip.timestamp);
      }
    }
  }
}
