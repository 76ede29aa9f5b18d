/*
 * Starts and stops location updates through an HmsLocationService for one LocationHandler, at an
 * interval fixed by the constructor. start broadcasts the current permission state, then asks the
 * service for updates on the shared handler looper. The started flag becomes true only later, in
 * logStartResult, when the service reports success. stop and initialize act only while started:
 * they ask the service to stop or tear down and tell the handler to stop.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.dataprovider.HmsLocationService;
import com.gallevo.sdk.dataprovider.LocationHandler;

import kotlin.jvm.internal.Intrinsics;

public final class HmsLocationUpdateManager implements SensorComponent {

  /**
   * Set by the start callback on success and cleared by stop; initialize leaves it unchanged.
   */
  private boolean started;

  private final HmsLocationService locationService;

  private final LocationHandler locationHandler;

  private final long interval;

  /**
   * Ignores its argument; start always uses the interval given at construction.
   */
  @Override
  public final void setInterval(long interval) {
  }

  @Override
  public final void initialize(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // The teardown result is only logged and started is not reset here, so a later stop will also
    // ask the service to stop.
    if (started) {
      locationService.teardownLocationUpdates(context, result -> HmsLocationUpdateManager.logTeardownResult(result));
      locationHandler.handleStop();
    }
  }

  @Override
  public final boolean start(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    boolean hasPermission = AndroidApi.hasLocationPermission(context);
    // Listeners get the permission state on every start, whether or not updates are then
    // requested.
    Intent intent = new Intent("com.gallevo.sdk.LOCATION_PERMISSION");
    intent.putExtra("LOCATION_PERMISSION_STATE_EXTRA_KEY", hasPermission);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    if (!hasPermission) {
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "startLocationUpdates",
          "Location permission denied, not requesting location updates");
      return false;
    } else {
      locationService.startLocationUpdates(
          context,
          interval,
          ThreadHandlers.getLooper(),
          locationHandler,
          result -> HmsLocationUpdateManager.logStartResult(this, result));
      // The return value does not report whether updates started; that arrives asynchronously
      // through logStartResult.
      return false;
    }
  }

  @Override
  public final void stop(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    if (started) {
      locationService.stopLocationUpdates(context, result -> HmsLocationUpdateManager.logStopResult(result));
      locationHandler.handleStop();
      // Cleared at once, before the stop callback reports, so a failed stop still leaves the
      // manager marked as stopped.
      started = false;
    }
  }

  private static final void logTeardownResult(GallevoOperationResult result) {
    if (result.isSuccess()) {
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "teardownLocationUpdates$lambda-2",
          "teardown HMS location updates successful");
    } else {
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "teardownLocationUpdates$lambda-2",
          "failed to teardown HMS location updates" + result.getErrorMessage());
    }
  }

  private static final void logStopResult(GallevoOperationResult result) {
    if (result.isSuccess()) {
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "stopLocationUpdates$lambda-1",
          "stopped HMS location updates successfully");
    } else {
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "stopLocationUpdates$lambda-1",
          "failed to stop HMS location updates " + result.getErrorMessage());
    }
  }

  /**
   * Static, with the manager passed in, so the start lambda can set its flag; a failed result
   * leaves started false.
   */
  public static final void logStartResult(HmsLocationUpdateManager manager, GallevoOperationResult result) {
    Intrinsics.checkNotNullParameter(manager, "this$0");
    if (result.isSuccess()) {
      manager.started = true;
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "startLocationUpdates$lambda-0",
          "started HMS location updates successfully");
    } else {
      GallevoLogger.logDebugTagged(
          "HmsLocationUpdateManager",
          "startLocationUpdates$lambda-0",
          "failed to start location activity updates " + result.getErrorMessage());
    }
  }

  public HmsLocationUpdateManager(HmsLocationService hmsLocationProvider, LocationHandler locationHandler, long interval) {
    Intrinsics.checkNotNullParameter(hmsLocationProvider, "hmsLocationProvider");
    Intrinsics.checkNotNullParameter(locationHandler, "locationHandler");
    this.locationService = hmsLocationProvider;
    this.locationHandler = locationHandler;
    this.interval = interval;
  }
}
