/*
 * A trip state that waits for movement after START: on START it stops any replay, creates a fresh
 * GPS buffer and starts location updates, then each GPS fix is added to the buffer until its
 * maximum distance exceeds 500, which moves the trip to IN_DRIVE. Leaving for IN_DRIVE hands the
 * buffered fixes to the trip manager for replay. Any message moves it to MANUAL_DRIVE, switching
 * detection to AUTO_OFF ends it, and other inputs keep the current state.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public final class ManualDriveState2 extends TripState {

    /**
     * Created only on START in onUpdate; onGpsReceived and an exit to IN_DRIVE need START to have
     * happened first.
     */
    private GpsBuffer tripTracker;

    public ManualDriveState2(TripController callback) {
        super(DriveState.HIGH_POWER_READY_FOR_DRIVE, callback);
    }

    @Override
    public void onExit(StateHolder nextState, TripManager tripManager) {
        // Moving on to IN_DRIVE replays the buffered gps list; the other exits replay an empty one.
        switch (nextState.state) {
            case IN_DRIVE:
                tripManager.replayGpsList(tripTracker.getGpsList());
                break;
            case MANUAL_DRIVE:
            case END:
            case END_ON_PAUSE:
            case TEARDOWN:
                tripManager.replayGpsList(null);
                break;
            default:
                break;
        }
    }

    @Override
    public DriveState onActivityRecognized(RecognizedActivity activity) {
        // Recognized activities never change the state here.
        return state.state;
    }

    @Override
    public void onUpdate(StateHolder nextState, TripManager tripManager, DetectionContext detectionContext) {
        switch (nextState.state) {
            case START:
                tripManager.stopReplaying();
                // A new buffer per START, stamped with the current time, discards fixes from any
                // earlier start.
                tripTracker = new GpsBuffer(TimeSource.now());
                tripManager.startLocationUpdates();
                break;
            case IN_DRIVE:
            case PARTIAL_TRIP:
            case MAYBE_IN_DRIVE:
            case MANUAL_DRIVE:
            case DRIVE_ENDING:
            case DRIVE_ENDING_BY_WALKING:
            case END_ON_PAUSE:
            case END:
            case TEARDOWN:
                // Moving to any of these listed states through onUpdate from here is reported as
                // illegal; other target states pass silently.
                reportIllegalState("Illegal state transition");
                break;
            default:
                break;
        }
    }

    @Override
    public DriveState onDetectionModeChanged(GallevoDriveDetectionMode detectionMode) {
        switch (detectionMode) {
            case AUTO_OFF:
                return DriveState.END;
            default:
                return state.state;
        }
    }

    @Override
    public DriveState onGpsReceived(GPS gps) {
        // Keep track and see if there is displacement
        tripTracker.addSample(gps);
        double displacement = tripTracker.getMaxDistance();
        // Stays in this state until the buffer's maximum distance is above 500; exactly 500 does
        // not start the trip.
        if (displacement > 500) {
            // Trip has started due to displacement
            long startTimeMillis = tripTracker.getWindowStart();
            // The start timestamp and detection source are set in this state's data only the first time
            // the threshold is crossed in this instance; later GPS samples still return IN_DRIVE.
            if (!displacementReported) {
                displacementReported = true;
                // The recorded start is the buffer window's start, not the time of the fix that
                // crossed the threshold.
                state.data.setMaybeTripStartTimestamp(startTimeMillis);
                state.data.setTripStartReason(DriveDetectionSource.NoActivityDisplacement.value);
            }
            return DriveState.IN_DRIVE;
        }
        return state.state;
    }

    @Override
    public DriveState onHighFreqGpsReceived(HighFreqGps reading) {
        return state.state;
    }

    @Override
    public DriveState onMotionReceived(Motion reading) {
        return state.state;
    }

    @Override
    public DriveState onMessageReceived(String message) {
        // Any message, whatever its text, switches to MANUAL_DRIVE.
        return DriveState.MANUAL_DRIVE;
    }

    @Override
    public DriveState onMaxTripTime() {
        return state.state;
    }

    @Override
    public final DriveState getCurrentState() {
        // Reports an illegal state on every call, then returns the current state unchanged.
        reportIllegalState("Manual Drive end cannot be called in state: " + state.state.name());
        return state.state;
    }

    private boolean displacementReported = false;
}
