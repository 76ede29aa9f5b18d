/*
 * Trip state that weighs activity, GPS and motion events: it returns IN_DRIVE once enough driving
 * evidence adds up, and END when the trip tracker rejects the trip, auto detection is switched
 * off, or too much time has passed since the state was created. Each handler returns the next
 * DriveState, and returning state.state means no change. The trip tracker and the end-reason data
 * are shared through the TripController and the state holder.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

import java.util.ArrayList;

final class InDriveState extends TripState {

  /**
   * Counts reports with in-vehicle confidence of 90 or more since the last IN_DRIVE return; lower
   * readings don't reset it.
   */
  private int inVehicleCount = 0;

  /**
   * Holds every estimated speed seen in this state; it is never cleared, so matches add up over
   * the state's whole life.
   */
  private ArrayList<Double> recentSpeeds = new ArrayList<Double>(32);
  private GPS lastGps = null;
  /**
   * Creation time, the reference point for the walking timeout.
   */
  private long startTimestamp = TimeSource.now();

  public InDriveState(TripController eventHandler) {
    super(DriveState.DRIVE_ENDING_BY_WALKING, eventHandler);
    PhysicalActivity.ActivityType.UNKNOWN.getValue();
  }

  @Override
  public final DriveState onActivityRecognized(RecognizedActivity activity) {
    // Three strong reports in total are needed, not three in a row: readings of 95, 40, 92 and 91
    // return IN_DRIVE on the fourth report.
    if (activity.getInVehicleConfidence() >= 90) {
      inVehicleCount += 1;
    }
    if (inVehicleCount >= 3) {
      inVehicleCount = 0;
      return DriveState.IN_DRIVE;
    }
    return checkWalkingTimeout(activity.generatedAtTimestamp);
  }

  @Override
  public final DriveState onHighFreqGpsReceived(HighFreqGps gps) {
    return state.state;
  }

  @Override
  public final DriveState onGpsReceived(GPS gps) {
    // End the trip when it is invalid or shows low displacement.
    if (!eventHandler.tripTracker.isValidTrip()) {
      state.data.setTripEndReason("InvalidTrip");
      return DriveState.END;
    }
    else if (eventHandler.tripTracker.hasLowDisplacement()) {
      state.data.setTripEndReason("LowDisplacement");
      return DriveState.END;
    }
    lastGps = gps;
    recentSpeeds.add(lastGps.estimatedSpeed);
    int numFreeCommuteSpeeds = 0;
    // For example, speeds of 3.0, 1.0, 2.5 and 2.4 give three matches, so the fourth fix returns
    // IN_DRIVE.
    for (double speed: recentSpeeds) {
      if (speed >= 2.2351999282836914) numFreeCommuteSpeeds += 1;
    }
    // Three recorded speeds at or above the threshold confirm the drive.
    if (numFreeCommuteSpeeds >= 3) return DriveState.IN_DRIVE;

    return checkWalkingTimeout(lastGps.timestamp);
  }

  @Override
  public final DriveState onMotionReceived(Motion motion) {
    return checkWalkingTimeout(motion.timestamp);
  }

  @Override
  public final DriveState onMessageReceived(String message) {
    state.data.setTripEndReason("ManualStart");
    return DriveState.MANUAL_DRIVE;
  }

  /**
   * Ends the trip once the event time is at least 60 s past creation, or 300 s while the trip is
   * paused. Created at 1,000,000 ms and not paused, an event at 1,060,000 ms gives 60,000 >=
   * 60,000 and so END with reason WalkingDetector.
   */
  private DriveState checkWalkingTimeout(long timestamp) {
    final int WALKING_TIMEOUT_S, NON_PAUSE_WALKING_TIMEOUT_S = 60, PAUSE_WALKING_TIMEOUT_S = 300;
    if (eventHandler.tripTracker.isPaused()) {
      // awaitProcessLock is called on every event that arrives while the trip is paused.
      eventHandler.awaitProcessLock();
      WALKING_TIMEOUT_S = PAUSE_WALKING_TIMEOUT_S;
    } else {
      WALKING_TIMEOUT_S = NON_PAUSE_WALKING_TIMEOUT_S;
    }
    if (timestamp - startTimestamp >= WALKING_TIMEOUT_S * 1000L) {
      state.data.setTripEndReason("WalkingDetector");
      return DriveState.END;
    }
    return state.state;
  }

  @Override
  public final DriveState onDetectionModeChanged(GallevoDriveDetectionMode mode) {
    // Only AUTO_OFF ends the trip; every other mode keeps the current state.
    switch (mode) {
      case AUTO_OFF:
        state.data.setTripEndReason("AutoOff");
        return DriveState.END;
    }
    return state.state;
  }

  @Override
  public final DriveState getCurrentState() {
    return state.state;
  }

  /**
   * Incoming IN_DRIVE and DRIVE_ENDING states only take and release the transition lock, the
   * listed states are reported as illegal, and any other state is ignored.
   */
  @Override
  public final void onUpdate(StateHolder state, TripManager notifier,
      DetectionContext transitionLock) {
    switch (state.state) {
      case IN_DRIVE:
      case DRIVE_ENDING:
        synchronized (transitionLock) {
          return;
        }
      case START:
      case PARTIAL_TRIP:
      case MANUAL_DRIVE:
      case MAYBE_IN_DRIVE:
      case END_ON_PAUSE:
      case END:
      case TEARDOWN:
      case HIGH_POWER_READY_FOR_DRIVE:
        reportIllegalTransition(state.state);
        break;
      default:
        break;
    }
  }
}
