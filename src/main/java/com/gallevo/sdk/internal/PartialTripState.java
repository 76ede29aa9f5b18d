/*
 * State node for PARTIAL_TRIP in the trip state machine. Entering, updating and exiting do
 * nothing, and each input handler returns the next DriveState for the controller. Apart from
 * onMessageReceived, every handler returns state.state, the same value getCurrentState reports, so
 * those inputs keep the machine where it is.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

/**
 * State for a partial trip. A drive event message moves it to a manual drive; every other
 * input is ignored.
 */
public final class PartialTripState extends TripState {
    private static final int TRIP_DRIVING_ACTIVITY =
            PhysicalActivity.ActivityType.UNKNOWN.getValue();

    public PartialTripState(TripController machine) {
        super(DriveState.PARTIAL_TRIP, machine);
    }

    /**
     * Left empty, like onUpdate, because this state starts nothing that would need stopping.
     */
    @Override
    public void onExit(TripState.StateHolder stateHolder, TripManager listener) {
    }

    @Override
    public void onUpdate(final TripState.StateHolder stateHolder, TripManager listener, DetectionContext detectionContext) {
    }

    @Override
    public DriveState onMessageReceived(String driveEventType) {
        return DriveState.MANUAL_DRIVE;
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
