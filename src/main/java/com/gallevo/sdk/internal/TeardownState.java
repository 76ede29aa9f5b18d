/*
 * Teardown node of the trip state machine: onUpdate stops whatever the previous state left
 * running, and every input handler returns state.state, so no input moves the machine out of
 * teardown here. stateHolder.state names the state that entered teardown, and the branch chosen
 * decides whether the drive is saved, ended as a maybe-drive, or left alone.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

/**
 * Tears down an ongoing trip and the tracking tied to it, depending on the state that
 * entered teardown.
 */
public final class TeardownState extends TripState {
    private static final int TRIP_DRIVING_ACTIVITY =
            PhysicalActivity.ActivityType.UNKNOWN.getValue();

    public TeardownState(TripController machine) {
        super(DriveState.TEARDOWN, machine);
    }

    @Override
    public void onUpdate(TripState.StateHolder stateHolder, TripManager tripManager, DetectionContext detectionContext) {
        synchronized (detectionContext) {}
        // Handled branches fall through to releaseLocationUpdates at the end; PARTIAL_TRIP and any
        // state not listed return early and release nothing.
        switch (stateHolder.state) {
            case PARTIAL_TRIP:
                reportIllegalTransition(stateHolder.state);
                return;
            // No drive is recording yet, so only location updates are released.
            case HIGH_POWER_READY_FOR_DRIVE:
                break;
            case MANUAL_DRIVE:
            case DRIVE_ENDING_BY_WALKING:
            case DRIVE_ENDING:
            case IN_DRIVE:
                // The drive is saved with reason Teardown before sensor tracking is stopped.
                tripManager.stopAndSaveActiveDrive("Teardown");
                tripManager.stopSensorTracking();
                break;
            case MAYBE_IN_DRIVE:
                // A possible drive is ended at the current time through the maybe-drive path
                // rather than saved as a full drive.
                tripManager.endTripForMaybeInDrive(TimeSource.now(), "Teardown");
                tripManager.stopSensorTracking();
                break;
            default:
                return;
        }
        tripManager.releaseLocationUpdates();
    }

    @Override
    public DriveState onMessageReceived(String driveEventType) {
        return state.state;
    }

    @Override
    public DriveState getCurrentState() {
        return state.state;
    }

    @Override
    public DriveState onMaxTripTime() {
        return state.state;
    }

    @Override
    public DriveState onDetectionModeChanged(GallevoDriveDetectionMode mode) {
        return state.state;
    }

    @Override
    public DriveState onActivityRecognized(RecognizedActivity event) {
        return state.state;
    }

    @Override
    public DriveState onGpsReceived(GPS gps) {
        return state.state;
    }

    @Override
    public DriveState onHighFreqGpsReceived(HighFreqGps gps) {
        return state.state;
    }

    @Override
    public DriveState onMotionReceived(Motion motion) {
        return state.state;
    }
}
