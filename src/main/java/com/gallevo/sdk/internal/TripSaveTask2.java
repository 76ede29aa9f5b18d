/*
 * Callable that replays the given trip through PostTripAnalyzer.replayTrip with its captured owner
 * and store, returning null so an executor can run it.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Trip;

import java.util.concurrent.Callable;

final class TripSaveTask2 implements Callable {
    final PostTripAnalyzer owner;
    final DataStore store;
    final Trip trip;
    public TripSaveTask2(PostTripAnalyzer owner, DataStore store, Trip trip) {
        this.owner = owner;
        this.store = store;
        this.trip = trip;
    }
    @Override
    public final Object call() {
        PostTripAnalyzer.replayTrip(owner, store, trip);
        return null;
    }
}
