/*
 * Decides whether a trip is valid from its GPS fixes. After startTrip sets the start time,
 * processGps accepts fixes with horizontal accuracy of at most 65, counts those with speed of at
 * least 7.5, and tracks the largest distance from the first accepted fix. Once 480000 ms have
 * elapsed, the verdict is fixed and returned by every later call; until then processGps returns
 * null. isValidAndReset returns the fixed verdict, or computes one from the data so far, and then
 * clears all state.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class TripValidDetector {
    private int validGpsCount;
    private GPS lastGps;
    private double maxDisplacement;
    private long elapsedMillis;
    private boolean tripDetermined;

    private long startTimestamp = -1;

    private Boolean validResult = null;

    public final Boolean processGps(GPS gps) {
        // we need start timestamp for computing elapsed
        if (startTimestamp == -1) {
            return validResult;
        }

        // if good accuracy - compute displacement
        if (gps.horizontalAccuracy > 65.0) {
            return validResult;
        }

        if (tripDetermined) {
            return validResult;
        }

        // Elapsed time runs from the trip start to the latest accepted fix.
        elapsedMillis = gps.timestamp - startTimestamp;

        if (gps.estimatedSpeed >= 7.5) {
            validGpsCount++;
        }

        // lastGps is never replaced after the first accepted fix, so displacement is measured from
        // that fix rather than between consecutive fixes.
        if (lastGps == null) {
            lastGps = gps;
        } else {
            double displacement = GpsUtils.distanceMeters(lastGps.latitude, lastGps.longitude, gps.latitude, gps.longitude);
            maxDisplacement = Math.max(maxDisplacement, displacement);
        }

        if (elapsedMillis >= 480000L) {
            validResult = isTripValid();
            tripDetermined = true;
        }

        return validResult;
    }


    private boolean isTripValid() {
        // Under 50 m of displacement the trip is invalid, whatever the speed count.
        if (maxDisplacement < 50.0) {
            GallevoLogger.logDebugTagged(TripValidDetector.class.getSimpleName(), "checkValid", "Trip invalid: maxDisplacement: %f [%d - %d]", new Object[]{maxDisplacement, startTimestamp, startTimestamp + elapsedMillis});
            return false;
        }

        // Five or more fast fixes make the trip valid once the 50 m check passes.
        if (validGpsCount >= 5) {
            GallevoLogger.logDebugTagged(TripValidDetector.class.getSimpleName(), "checkValid", "Trip valid: validGPSCount: %d [%d - %d]", new Object[]{validGpsCount, startTimestamp, startTimestamp + elapsedMillis});
            return true;
        }

        if (maxDisplacement <= 200.0) {
            GallevoLogger.logDebugTagged(TripValidDetector.class.getSimpleName(), "checkValid", "Trip invalid: maxDisplacement: %f [%d - %d]", new Object[]{maxDisplacement, startTimestamp, startTimestamp + elapsedMillis});
            return false;
        }

        // Example: 300 m gives 300 * 35.6 - 7000 = 3680 s, and an elapsed time of 480 s is within
        // that, so the trip is valid.
        double expectedTimeSeconds = maxDisplacement * 35.6 - 7000.0;
        // The long division truncates to whole seconds before the conversion to double.
        double elapsedTimeSeconds = elapsedMillis / 1000L;

        GallevoLogger.logDebugTagged(TripValidDetector.class.getSimpleName(), "checkValid","Trip validity: expectedTime: %f elapsedTime: %f maxDisplacement: %f [%d - %d]", new Object[]{expectedTimeSeconds, elapsedTimeSeconds, maxDisplacement, startTimestamp, startTimestamp + elapsedMillis});

        return  elapsedTimeSeconds <= expectedTimeSeconds;
    }



    public TripValidDetector() {
        reset();
    }

    public final boolean isValidAndReset() {
        // A determined verdict is always non-null, so unboxing is safe on that branch; otherwise
        // the verdict is computed from whatever has accumulated.
        boolean valid = tripDetermined ? validResult : isTripValid();
        reset();
        return valid;
    }

    private void reset() {
        validGpsCount = 0;
        lastGps = null;
        maxDisplacement = 0.0;
        elapsedMillis = 0;
        startTimestamp = -1;
        tripDetermined = false;
        validResult = null;
    }

    /**
     * Resetting first discards any previous trip's counts and verdict.
     */
    public final void startTrip(long startTimeMillis) {
        this.reset();
        this.startTimestamp = startTimeMillis;
    }
}
