/*
 * A Callable that copies the step result's id into the trip's tripTypeV2 field and then passes the
 * trip to DataStore.update; it returns null, so its future carries only completion or failure.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Trip;

import java.util.concurrent.Callable;

final class TripTypeUpdateTask implements Callable<Object> {
    final Trip trip;
    final TripStepper.StepResult provider;
    final DataStore callback;

    public TripTypeUpdateTask(final Trip trip, final TripStepper.StepResult provider,
                              final DataStore callback) {
        this.trip = trip;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public Object call() {
        trip.tripTypeV2 = provider.getId();
        callback.update(trip);
        return null;
    }
}
