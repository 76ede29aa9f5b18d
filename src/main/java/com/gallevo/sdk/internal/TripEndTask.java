/*
 * Callable that runs PostTripAnalyzer.replayTrip on the analyzer, data store and trip captured at
 * construction and returns null, so the replay can run wherever a Callable is accepted.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Trip;

import java.util.concurrent.Callable;

final class TripEndTask implements Callable {

	final PostTripAnalyzer analyzer;
	final DataStore dataStore;
	final Trip trip;

	public TripEndTask(final PostTripAnalyzer analyzer, final DataStore dataStore,
		final Trip trip) {
		this.analyzer = analyzer;
		this.dataStore = dataStore;
		this.trip = trip;
	}

	@Override
	public final Object call() {
		PostTripAnalyzer.replayTrip(analyzer, dataStore, trip);
		return null;
	}
}
