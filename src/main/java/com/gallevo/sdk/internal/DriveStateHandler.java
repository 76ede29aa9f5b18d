/*
 * Moves trip tracking into END_ON_PAUSE. onUpdate reads the state held in stateHolder and acts
 * through TripManager according to it: it stops and saves an active drive, ends an unconfirmed
 * drive as a false detection, or only stops location updates. It then flushes the current
 * SdkManager and, when that instance is in the foreground, replaces its geofences.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;

/**
 * Handler for END_ON_PAUSE. Every event callback keeps the current state, so only onUpdate does any
 * work.
 */
public final class DriveStateHandler extends TripState {
    public DriveStateHandler(final TripController controller) {
        super(DriveState.END_ON_PAUSE, controller);
    }

    @Override
    public final DriveState onActivityRecognized(
        RecognizedActivity recognizedActivity) {
        return state.state;
    }

    @Override
    public final DriveState onGpsReceived(GPS gpsData) {
        return state.state;
    }

    @Override
    public final DriveState onHighFreqGpsReceived(HighFreqGps highFreqGps) {
        return state.state;
    }

    @Override
    public final DriveState onMessageReceived(String message) {
        return state.state;
    }

    @Override
    public final DriveState onMotionReceived(Motion motion) {
        return state.state;
    }

    @Override
    public final DriveState onDetectionModeChanged(GallevoDriveDetectionMode detectionMode) {
        return state.state;
    }

    @Override
    public final DriveState getCurrentState() {
        return state.state;
    }

    @Override
    public final void onUpdate(
          TripState.StateHolder stateHolder,
          TripManager tripManager,
          DetectionContext detectionContext) {
        synchronized (detectionContext) {
        }
        // May be null; both the pause-reason check and the closing flush guard against that.
        final SdkManager gallevo = SdkManager.currentInstance();
        switch (stateHolder.state) {
            case START:
            case MANUAL_DRIVE:
            case END_ON_PAUSE:
            case END:
            case TEARDOWN:
                // From these states the move is reported as illegal and nothing is stopped.
                reportIllegalTransition(stateHolder.state);
                break;
            case IN_DRIVE:
            case PARTIAL_TRIP:
            case DRIVE_ENDING_BY_WALKING:
            case DRIVE_ENDING:
                // Partial trip tracking is stopped before the drive is saved.
                if (stateHolder.state == DriveState.PARTIAL_TRIP) {
                    tripManager.stopPartialTripTracking();
                }
                // The end reason is BusinessHoursPause only when an instance exists and its stored
                // pause reason is BusinessHours. A null instance or any other reason gives
                // EndedOnPause.
                tripManager.stopAndSaveActiveDrive(
                    gallevo != null
                        && GallevoSharedPreferences.getInstance(gallevo.getContext())
                        .getPauseReason()
                        == AutoTrackingPauseState.BusinessHours
                        ? "BusinessHoursPause"
                        : "EndedOnPause");
                tripManager.stopSensorTracking();
            // The active drive states fall through to here after stopping sensor tracking, so
            // location updates stop for them as well as for HIGH_POWER_READY_FOR_DRIVE.
            case HIGH_POWER_READY_FOR_DRIVE:
                tripManager.stopLocationUpdates();
                break;
            case MAYBE_IN_DRIVE:
                // A drive not yet confirmed is ended at the current time as a false detection, and
                // vehicle tagging is stopped.
                tripManager.endTripForMaybeInDrive(
                    TimeSource.now(), "FalseDetection");
                tripManager.stopSensorTracking();
                tripManager.stopLocationUpdates();
                tripManager.getTripMonitor().stopTagging();
                break;
            // Any other state stops nothing, but the flush below still runs.
            default:
                break;
        }

        // The flush and the geofence re-add run for every state, including the illegal ones, whenever
        // an instance exists.
        if (gallevo != null) {
            gallevo.flush();
            if (gallevo.isInForeground()) {
                // Existing geofences are removed before the post-trip geofence is added.
                gallevo.getGeofenceManager().removeGeofences(false);
                gallevo.getGeofenceManager().addGeofenceAfterTripEnd();
            }
        }
    }
}
