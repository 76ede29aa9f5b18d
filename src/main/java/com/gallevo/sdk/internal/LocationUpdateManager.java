/*
 * Subscribes to Play services location updates at a fixed interval and hands each fresh fix to a
 * GpsStopListener chosen by a factory method: create smooths fixes at one-second spacing and
 * stores the filtered points, while createHighFrequency stores raw fixes every 500 ms.
 * requestLocationUpdates and removeLocationUpdates issue their calls on the client held by the
 * base class. setInterval restarts updates when the interval changes, and onLocationChanged drops
 * stale or out-of-order fixes before passing them on.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;

import java.util.Locale;

/**
 * Manages subscription and processing of location updates from
 * Google Play services.
 */
public final class LocationUpdateManager extends LocationManager2 implements E3.m_2 {

  public static LocationUpdateManager create(final Context context, final DataStore dataStore) {
    GpsStopListener listener = new GpsStopListener() {

      // Each smoothed point is turned back into a GPS, logged, and saved together with the
      // smoother's distance-test flag.
      private GpsSmoother smoother = new GpsSmoother(
          new GpsSmoother.FilteredFixListener() {
            @Override
            public void onFilteredFix(TripStartLocation smoothed, boolean passedDistTest) {
              GPS gps = GpsUtils.fromSmoothedSample(smoothed);
              String msgFormat = String.format(Locale.US, "ts=%d, rSpeed=%f, estSpeed=%f",
                  gps.timestamp, gps.rawSpeed, gps.estimatedSpeed);
              GallevoLogger.logVerbose("LocationUpdateManager$1$1",
                  "processEstimatedSpeed", msgFormat);
              dataStore.saveGps(gps, passedDistTest);
            }
          });

      @Override
      public void onGpsLocation(GPS gps) {
        smoother.process(gps);
      }

      @Override
      public void handleStop() {
        // Clearing the smoother when updates stop keeps points from one session out of the next.
        smoother.initBuffers();
      }
    };
    return new LocationUpdateManager(context,
        listener, TimeConstants.getOneSecondMillis());
  }

  public static LocationUpdateManager createHighFrequency(
      final Context context, final DataStore dataStore) {
    GpsStopListener listener = new GpsStopListener() {

      @Override
      public void onGpsLocation(GPS gps) {
        // High-frequency fixes are stored unsmoothed, and stopping needs no cleanup.
        dataStore.save(new HighFreqGps.Builder(gps).build());
      }

      @Override
      public void handleStop() {
      }
    };
    return new LocationUpdateManager(context,
        listener, 500L);
  }

  private GpsStopListener gpsListener;
  private LocationRequest locationRequest;
  /**
   * Time of the newest accepted fix; it starts at 0, so the first fix always passes the ordering
   * check.
   */
  private long lastLocationTimestamp;

  @Override
  public final boolean start(Context context) {
    return start();
  }

  /**
   * Builds a request whose h and g both get the same interval; 100 is checked by PriorityValidator
   * before it is assigned to field a.
   */
  private static LocationRequest buildLocationRequest(long intervalMillis) {
    LocationRequest request = LocationRequest.e();
    validation.PriorityValidator.check(100);
    request.a = 100;
    request.h(intervalMillis);
    request.g(intervalMillis);
    return request;
  }

  private LocationUpdateManager(Context context,
      GpsStopListener listener, long intervalMillis) {
    super(context);

    this.gpsListener = listener;
    this.locationRequest = buildLocationRequest(intervalMillis);
  }

  @Override
  public final void requestLocationUpdates() {
    LocationRequest request = locationRequest;
    GallevoLogger.logDebugTagged("LocationUpdateManager", "handleStart",
        "Location request interval " + request.b + " ms, "
        + "fastest " + request.c + " power=" + request.a);

    GoogleApiClient googleApiClient = client;
    // With no client the method logs and returns without asking for updates.
    if (googleApiClient == null) {
      String errMsg = "IllegalState: GoogleApiClient null "
          + "when starting location updates";
      GallevoLogger.logDebugTagged("LocationUpdateManager", "handleStart", errMsg);
      new RuntimeException(errMsg);
      return;
    }
    // The SDK's handler looper is preferred; otherwise the calling thread's looper is used and
    // must be non-null.
    Looper looper = ThreadHandlers.getLooper();
    if (looper == null) {
      looper = Looper.myLooper();
      checks.Checks.checkNotNull(looper, "invalid null looper");
    }
    // Wraps this object as the update listener, bound to the chosen looper, so fixes arrive on
    // that looper's thread.
    k3.o_2 listenerHolder = new k3.o_2(looper, this, E3.m_2.class.getSimpleName());
    GooglePlayApiHelper.setResultCallback(
        googleApiClient.execute(new locationcalls.RequestUpdatesCall(googleApiClient, listenerHolder, request, 0)),
        "LocationUpdateManager:requestLocationUpdates");
  }

  @Override
  public final void removeLocationUpdates() {
    // The listener is reset first, even when the client is null and no removal call is made.
    gpsListener.handleStop();
    GoogleApiClient googleApiClient = client;
    if (googleApiClient == null) {
      String errMsg = "IllegalState: GoogleApiClient null "
          + "when stopping location updates";
      GallevoLogger.logDebugTagged("LocationUpdateManager", "handleStop", errMsg);
      new RuntimeException(errMsg);
      return;
    }
    GooglePlayApiHelper.setResultCallback(
        googleApiClient.execute(new locationcalls.RemoveUpdatesCall(googleApiClient, this, 0)),
        "LocationUpdateManager:removeLocationUpdates");
    GallevoLogger.logDebugTagged("LocationUpdateManager", "handleStop", "Stopped location updates");
  }

  @Override
  public final void notifyStateChanged() {}

  /**
   * Builds a request for the new interval and applies it only if the client exists and field b,
   * which the log reports as the interval, differs from the current request.
   */
  @Override
  public final void setInterval(long intervalMillis) {
    LocationRequest request = buildLocationRequest(intervalMillis);
    GoogleApiClient googleApiClient = client;
    if (googleApiClient == null) {
      return;
    }
    if (request.b != locationRequest.b) {
      if (googleApiClient.isConnected()) {
        stopUpdates();
        // The request is swapped between stop and start, so the restart subscribes with the new
        // interval.
        locationRequest = request;
        start();
      } else {
        // While disconnected the new request is only stored and takes effect at the next start.
        locationRequest = request;
      }
    }
  }

  @Override public final void initialize(Context context) {
    teardown();
  }

  @Override public final void stop(Context context) {
    stopUpdates();
  }

  @Override
  @SuppressLint("NewApi")
  public final void onLocationChanged(Location location) {
    LooperAssertions.assertOnMainLooper();
    if (!connected) return;
    // Elapsed-realtime nanoseconds are divided down to milliseconds before conversion to wall
    // time.
    long locationTimestamp =
        TimeSource.toWallTime(location.getElapsedRealtimeNanos() / 1000000L);
    long now = TimeSource.now();
    // With now at 10,000 ms, a fix at 7,500 ms is 2,500 ms old and is dropped, while one at 8,500
    // ms is kept.
    if (locationTimestamp < lastLocationTimestamp ||
        locationTimestamp > now ||
        now - locationTimestamp > 2000L) {
      return;
    }
    lastLocationTimestamp = locationTimestamp;
    GPS gps = new GPS.Builder(
        GpsUtils.fromLocation(location)).setReceivedAtTimestamp(TimeSource.now()).build();
    gpsListener.onGpsLocation(gps);
  }
}
