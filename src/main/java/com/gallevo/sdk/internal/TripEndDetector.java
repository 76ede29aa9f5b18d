/*
 * Wraps a TripValidDetector and a GpsStopTracker behind a start, processGps, stop lifecycle. start
 * creates fresh detectors, each fix goes to both, and stop takes the final trip-ended verdict
 * before dropping the first detector.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class TripEndDetector {

    private TripValidDetector stopDetector;
    private GpsStopTracker motionDetector;
    private boolean started;
    private boolean tripEnded;

    public TripEndDetector() {
        this.motionDetector = new GpsStopTracker();
        // Before any start, isTripEnded reports true and isStationary uses this initial tracker.
        this.tripEnded = true;
    }

    public final void start(final long gpsTimestamp) {
        this.stopDetector = new TripValidDetector();
        this.stopDetector.startTrip(gpsTimestamp);
        this.motionDetector = new GpsStopTracker();
        this.motionDetector.start(gpsTimestamp);
        this.started = true;
        this.tripEnded = true;
    }

    public final void processGps(final GPS gps) {
        if (!this.started) {
            GallevoLogger.logDebugTagged("TripEndDetector",
                    "processGPS", "TripEndDetector.processGPS() called when not started");
            return;
        }
        final Boolean isTripEnded = this.stopDetector.processGps(gps);
        // A null verdict means no decision for this fix, so the last known value stays.
        if (isTripEnded != null) {
            this.tripEnded = isTripEnded;
        }
        this.motionDetector.update(gps);
    }

    public final boolean isStationary() {
        return this.motionDetector.isStopped();
    }

    public final boolean isTripEnded() {
        return this.tripEnded;
    }

    public final void stop() {
        if (!this.started) {
            return;
        }

        // This must run before stopDetector is cleared. A second stop returns early because
        // started is then false.
        this.tripEnded = this.stopDetector.isValidAndReset();
        this.stopDetector = null;
        this.motionDetector.reset();
        this.started = false;
    }
}
