package com.gallevo.sdk.internal;

/**
 * Makes the post-trip classification step and clears what it stored for old trips.
 */
public interface ClassifierFactory {
    TripStepper createTripClassifier();

    void purgeOlderThan(long timestamp);
}
