/*
 * Handles location callbacks. Each Location becomes a GPS sample stamped with its receive time and
 * goes into a GpsSmoother. The smoother's callback logs the raw and estimated speed and saves the
 * sample in the DataStore with the boolean flag the smoother supplies. Stopping resets the
 * smoother's buffers.
 */
package com.gallevo.sdk.internal;

import android.location.Location;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.dataprovider.LocationHandler;

import java.util.Arrays;
import java.util.Locale;

/**
 * Feeds received locations into a GPS smoother whose output is stored in the data store.
 */
public final class LocationUpdateHandler implements LocationHandler {
  private final GpsSmoother manager;

  private static final void logAndStoreSpeed(DataStore dataStore, TripStartLocation it, boolean z) {
    GPS gps = GpsUtils.fromSmoothedSample(it);
    GallevoLogger.logVerbose(
        "HmsLocationUpdateManager$Companion$createLowFreqManager$locationHandler$1",
        "estimatedSpeedTrackerStreaming$lambda-0", String.format(
            Locale.US, "ts=%d, rSpeed=%f, estSpeed=%f", Arrays.copyOf(
                new Object[]{
                    Long.valueOf(gps.timestamp),
                    Double.valueOf(gps.rawSpeed),
                    Double.valueOf(gps.estimatedSpeed)},
                3)));
    dataStore.saveGps(gps, z);
  }

  public static void forwardEstimatedSpeed(
      DataStore dataStore,
      TripStartLocation it,
      boolean z
  ) {
    logAndStoreSpeed(dataStore, it, z);
  }

  public LocationUpdateHandler(DataStore dataStore) {
    // The smoother's callback passes its fix and flag to forwardEstimatedSpeed, which only
    // delegates to logAndStoreSpeed.
    this.manager = new GpsSmoother((fix, inferred) -> forwardEstimatedSpeed(dataStore, fix, inferred));
  }

  @Override
  public final void handleStop() {
    this.manager.initBuffers();
  }

  @Override
  public final void processLocation(Location location) {
    GPS gps = new GPS.Builder(GpsUtils.fromLocation(location))
        .setReceivedAtTimestamp(TimeSource.now())
        .build();
    this.manager.process(gps);
  }
}
