/*
 * Implements the terminal END step of the trip state machine: every input keeps END, and onUpdate
 * cleans up after the state being left. That cleanup waits for the transition lock and stops
 * tracking according to the previous state. It then flushes the SDK manager, resets geofences when
 * the app is in the foreground and starts a beacon scan if enabled.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public final class EndState extends TripState {

    public EndState(TripController stateMachine) {
        super(DriveState.END, stateMachine);
    }

    /**
     * END is terminal. Every input handler keeps the current state.
     */
    @Override
    public DriveState onMessageReceived(String action) {
        return state.state;
    }

    @Override
    public DriveState onGpsReceived(GPS gps) {
        return state.state;
    }

    @Override
    public DriveState onHighFreqGpsReceived(HighFreqGps highFreqGps) {
        return state.state;
    }

    @Override
    public DriveState onMotionReceived(Motion motion) {
        return state.state;
    }

    @Override
    public DriveState onActivityRecognized(RecognizedActivity activity) {
        return state.state;
    }

    @Override
    public DriveState onDetectionModeChanged(GallevoDriveDetectionMode gallevoDriveDetectionMode) {
        return state.state;
    }

    @Override
    public void onUpdate(StateHolder previousState,
                         TripManager eventListener,
                         DetectionContext transitionLock) {
        // Read from the previous state's data before waiting on the lock, and passed on to
        // stopAndSaveActiveDrive.
        String tripEndReason = previousState.data.getTripEndReason();
        // waits until whoever holds the transition lock releases it
        synchronized (transitionLock) {
        }
        // May be null, in which case the steps after the switch are skipped while the per-state
        // cleanup still runs.
        SdkManager sdkManager = SdkManager.currentInstance();
        // Cases fall through: PARTIAL_TRIP stops partial tracking and then does everything
        // IN_DRIVE does, which is to save the drive with the end reason, stop sensors and stop
        // location updates. HIGH_POWER_READY_FOR_DRIVE only stops location updates, and states not
        // listed get no cleanup.
        switch (previousState.state) {
            case TEARDOWN:
            case END_ON_PAUSE:
            case START:
                // These previous states are reported as illegal transitions and get no tracking
                // cleanup.
                reportIllegalTransition(previousState.state);
                break;
            case PARTIAL_TRIP:
                eventListener.stopPartialTripTracking();
            case IN_DRIVE:
            case DRIVE_ENDING_BY_WALKING:
            case DRIVE_ENDING:
            case MANUAL_DRIVE:
                eventListener.stopAndSaveActiveDrive(tripEndReason);
                eventListener.stopSensorTracking();
            case HIGH_POWER_READY_FOR_DRIVE:
                eventListener.stopLocationUpdates();
                break;
            // A maybe-drive that reaches END is closed as a false detection, and vehicle tagging
            // is stopped.
            case MAYBE_IN_DRIVE:
                eventListener.endTripForMaybeInDrive(TimeSource.now(), "FalseDetection");
                eventListener.stopSensorTracking();
                eventListener.stopLocationUpdates();
                eventListener.getTripMonitor().stopTagging();
                break;
        }
        if (sdkManager != null) {
            sdkManager.flush();
            // Geofences are only rebuilt in the foreground: existing ones are removed, then the
            // post-trip geofence is added.
            if (sdkManager.isInForeground()) {
                sdkManager.getGeofenceManager().removeGeofences(false);
                sdkManager.getGeofenceManager().addGeofenceAfterTripEnd();
            }
            BeaconLogger.startBeaconScanIfEnabled(sdkManager.getContext());
            GallevoLogger.logDebugTagged("EndState", "onTransitionFrom", "mayBeStartTripDetectionBeaconScan called from END state.", new Object[0]);
        }
    }

    @Override
    public DriveState getCurrentState() {
        return state.state;
    }
}
