/*
 * Maps each incoming event to the next DriveState for a trip built in the DRIVE_ENDING state,
 * choosing between a return to driving, the end of the trip, or a hand-off to walking. Activity,
 * GPS and motion events fall back to checkTimeout, which ends the trip once an event's own
 * timestamp is more than 300 seconds past construction time. The activity and GPS handlers keep
 * counters across calls (in-vehicle hits and stored speed samples) that can promote the trip back
 * to IN_DRIVE. End reasons are written into state.data before END or MANUAL_DRIVE is returned.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.internal.PhysicalActivity.ActivityType;

import java.util.ArrayList;
import java.util.Iterator;

public final class DriveDetectionState extends TripState {
    private GPS lastGps;
    private ArrayList<Double> speedSamples = new ArrayList(32);
    private long startTimeSeconds = -1;
    private int fastSampleCount = 0;

    /**
     * Both branches wait on the event handler's process lock before touching state. Example:
     * started at 1000 s, an event stamped 1300 s keeps the current state because 300 is not
     * greater than 300. An event stamped 1301 s records DriveTimeout and returns END.
     */
    private DriveState checkTimeout(long currentGpsTimeSeconds) {
        if (currentGpsTimeSeconds - this.startTimeSeconds > 300) {
            this.eventHandler.awaitProcessLock();
            this.state.data.setTripEndReason("DriveTimeout");
            return DriveState.END;
        }
        this.eventHandler.awaitProcessLock();
        return this.state.state;
    }

    public DriveDetectionState(TripController eventHandler) {
        super(DriveState.DRIVE_ENDING, eventHandler);
        int vehicleActivity = ActivityType.VEHICLE.getValue();
        this.startTimeSeconds = TimeSource.now() / 1000;
    }

    @Override
    public final DriveState onActivityRecognized(RecognizedActivity activity) {
        long activityTimeSeconds = activity.generatedAtTimestamp / 1000;
        PhysicalActivity mostProbableActivity = activity.getMostProbableActivity();
        // Walking or cycling ends the trip only with confidence above 50 and more than 150 seconds
        // since construction. A foot reading at 150 s or earlier falls through to the in-vehicle
        // count instead.
        if ((ActivityType.FOOT == mostProbableActivity.getType() || ActivityType.BICYCLE == mostProbableActivity.getType()) && mostProbableActivity.getConfidence() > 50 && activityTimeSeconds - this.startTimeSeconds > 150) {
            this.state.data.setTripEndReason("WalkingActivity");
            return DriveState.END;
        }
        // The counter is reset only on promotion, so the three readings of 90 or more need not be
        // consecutive. For example, confidences 95, 40, 92, 91 promote on the fourth event.
        if (activity.getInVehicleConfidence() >= 90) {
            this.fastSampleCount++;
        }
        if (this.fastSampleCount >= 3) {
            this.fastSampleCount = 0;
            return DriveState.IN_DRIVE;
        }
        return checkTimeout(activityTimeSeconds);
    }

    @Override
    public final DriveState onGpsReceived(GPS gps) {
        // The trip-tracker checks run first and in this order, before accuracy filtering, so an
        // invalid trip ends even on a poor fix.
        if (!this.eventHandler.tripTracker.isValidTrip()) {
            this.state.data.setTripEndReason("InvalidTrip");
            return DriveState.END;
        } else if (this.eventHandler.tripTracker.hasLowDisplacement()) {
            this.state.data.setTripEndReason("LowDisplacement");
            return DriveState.END;
        } else if (this.eventHandler.tripTracker.isWalking()) {
            return DriveState.DRIVE_ENDING_BY_WALKING;
        } else {
            // Fixes with horizontal accuracy worse than 65 are not stored and only run the timeout
            // check.
            if (gps.horizontalAccuracy > 65) {
                return checkTimeout(gps.timestamp / 1000);
            }
            int fastSamples = 0;
            this.lastGps = gps;
            // Samples accumulate for the life of this object, and every stored sample is rescanned
            // on each fix. Speeds 3, 1, 2.5, 4, 2.3, 6 reach five fast samples at the sixth fix
            // and return IN_DRIVE.
            this.speedSamples.add(Double.valueOf(gps.estimatedSpeed));
            Iterator it = this.speedSamples.iterator();
            while (it.hasNext()) {
                // 2.2352 m/s is 5 mph
                if (((Double) it.next()).doubleValue() >= 2.2351999282836914d) {
                    fastSamples++;
                }
            }
            if (fastSamples >= 5) {
                return DriveState.IN_DRIVE;
            }
            return checkTimeout(this.lastGps.timestamp / 1000);
        }
    }

    @Override
    public final DriveState getCurrentState() {
        return this.state.state;
    }

    @Override
    public final DriveState onMotionReceived(Motion motion) {
        if (this.eventHandler.tripTracker.isWalking()) {
            return DriveState.DRIVE_ENDING_BY_WALKING;
        }
        return checkTimeout(motion.timestamp / 1000);
    }

    @Override
    public final void onUpdate(StateHolder state, TripManager tripManager, DetectionContext context) {
        // States in this list are reported through reportIllegalTransition. Any other state,
        // DRIVE_ENDING and IN_DRIVE among them, returns without action.
        switch (state.state) {
            case START:
            case PARTIAL_TRIP:
            case MANUAL_DRIVE:
            case MAYBE_IN_DRIVE:
            case HIGH_POWER_READY_FOR_DRIVE:
            case DRIVE_ENDING_BY_WALKING:
            case END_ON_PAUSE:
            case END:
            case TEARDOWN:
                reportIllegalTransition(state.state);
                return;
            default:
                return;
        }
    }

    @Override
    public final DriveState onMessageReceived(String message) {
        this.state.data.setTripEndReason("ManualStart");
        return DriveState.MANUAL_DRIVE;
    }

    @Override
    public final DriveState onDetectionModeChanged(GallevoDriveDetectionMode newDetectionMode) {
        // Only AUTO_OFF ends the trip; every other mode keeps the current state.
        switch (newDetectionMode) {
            case AUTO_OFF:
                this.state.data.setTripEndReason("AutoOff");
                return DriveState.END;
            default:
                return this.state.state;
        }
    }

    @Override
    public final DriveState onHighFreqGpsReceived(HighFreqGps highFreqGps) {
        return this.state.state;
    }
}
