/*
 * Wraps one trip replay as a Callable: call passes a null byte array, the GPS data store and the
 * trip to replayWithSpeedLimit and returns null.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Trip;

import java.util.concurrent.Callable;

final class TripSaveTask implements Callable {
    final PostTripAnalyzer tripStore;

    final DataStore gpsStore;

    final Trip trip;

    public TripSaveTask(PostTripAnalyzer sqlTripStore, DataStore sqlGPSStore,
        Trip trip) {
        this.tripStore = sqlTripStore;
        this.gpsStore = sqlGPSStore;
        this.trip = trip;
    }

    @Override
    public final Object call() {
        this.tripStore.replayWithSpeedLimit((byte[]) null, this.gpsStore, this.trip);
        return null;
    }
}
