/*
 * Handles events while a drive is in progress: each callback returns the next DriveState, where
 * returning state.state means staying, and every exit to END first records an end reason in
 * state.data. GPS fixes at driving speed refresh lastMovingTimestamp, which motion events compare
 * against a 300-second timeout. onUpdate performs the side effects chosen by the transition's
 * state, such as starting or resuming the active drive through the TripManager.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public final class InDriveState2 extends TripState {

  /**
   * Milliseconds of the latest driving-speed fix; seeded with the construction time so the timeout
   * still fires when no such fix ever arrives.
   */
  private long lastMovingTimestamp;

  public InDriveState2(TripController eventHandler) {
    super(DriveState.IN_DRIVE, eventHandler);
    lastMovingTimestamp = TimeSource.now();
  }

  @Override
  public DriveState getCurrentState() {
    return state.state;
  }

  @Override
  public DriveState onDetectionModeChanged(
      GallevoDriveDetectionMode detectionMode) {
    // Only AUTO_OFF ends the drive; every other mode keeps it.
    switch (detectionMode) {
      case AUTO_OFF:
        state.data.setTripEndReason("AutoOff");
        return DriveState.END;
      default:
        return state.state;
    }
  }

  @Override
  public DriveState onMessageReceived(String value) {
    state.data.setTripEndReason("ManualStart");
    return DriveState.MANUAL_DRIVE;
  }

  @Override
  public DriveState onGpsReceived(GPS gps) {
    // Checks run in this order and the first match wins, so an invalid trip ends the drive even
    // while walking is detected; the speed check runs only when none match.
    if (!eventHandler.tripTracker.isValidTrip()) {
      state.data.setTripEndReason("InvalidTrip");
      return DriveState.END;
    }
    if (eventHandler.tripTracker.hasLowDisplacement()) {
      state.data.setTripEndReason("LowDisplacement");
      return DriveState.END;
    }
    if (eventHandler.tripTracker.isWalking()) {
      return DriveState.DRIVE_ENDING_BY_WALKING;
    }
    if (GpsUtils.isDrivingSpeed(gps)) {
      lastMovingTimestamp = gps.timestamp;
    }
    return state.state;
  }

  @Override
  public DriveState onActivityRecognized(RecognizedActivity recognizedActivity) {
    // Confidence must exceed 25: at exactly 25 even a VEHICLE activity gives DRIVE_ENDING, and at
    // 30 any type outside the four listed does too.
    if (recognizedActivity.getInVehicleConfidence() > 25) {
      PhysicalActivity.ActivityType activityType =
          recognizedActivity.getMostProbableActivity().getType();
      switch (activityType) {
        case VEHICLE:
        case STILL:
        case UNKNOWN:
        case TILTING:
          return state.state;
        default:
          break;
      }
    }
    return DriveState.DRIVE_ENDING;
  }

  @Override
  public DriveState onHighFreqGpsReceived(HighFreqGps highFreqGps) {
    return state.state;
  }

  @Override
  public DriveState onMotionReceived(Motion motion) {
    if (!eventHandler.tripTracker.isValidTrip()) {
      state.data.setTripEndReason("InvalidTrip");
      return DriveState.END;
    }
    if (eventHandler.tripTracker.hasLowDisplacement()) {
      state.data.setTripEndReason("LowDisplacement");
      return DriveState.END;
    }
    if (eventHandler.tripTracker.isWalking()) {
      return DriveState.DRIVE_ENDING_BY_WALKING;
    }
    // Both times are truncated to whole seconds: last moving at 1,000,000 ms and motion at
    // 1,300,999 ms gives 300, which stays, while 1,301,000 ms gives 301 and ends the drive.
    long currentTimeSec = motion.timestamp / 1000;
    long lastStopTimeSec = lastMovingTimestamp / 1000;
    eventHandler.awaitProcessLock();
    // End the drive after 300 seconds without driving speed.
    if (currentTimeSec - lastStopTimeSec > 300) {
      state.data.setTripEndReason("DriveTimeout");
      return DriveState.END;
    }
    return state.state;
  }

  @Override
  public void onUpdate(StateHolder transition, TripManager tripManager, DetectionContext detectionContext) {
    switch (transition.state) {
      case TEARDOWN:
      case MANUAL_DRIVE:
      case END_ON_PAUSE:
      case END:
        break;
      case START:
        // START counts only when its start reason maps to Bluetooth; otherwise the break reports
        // an illegal transition.
        if (DriveDetectionSource.Bluetooth !=
            DriveDetectionSource.findByValue(transition.data.getTripStartReason())) {
          break;
        }
        // A Bluetooth start continues like a confirmed drive.
      case HIGH_POWER_READY_FOR_DRIVE:
      case MAYBE_IN_DRIVE: {
        Long startTimestamp = transition.data.getMaybeTripStartTimestamp();
        // A missing start timestamp falls back to now, and a missing or unknown start reason falls
        // back to Auto.
        if (startTimestamp == null) {
          startTimestamp = TimeSource.now();
        }
        Integer source = transition.data.getTripStartReason();
        DriveDetectionSource startSource = DriveDetectionSource.Auto;
        if (source != null) {
          startSource = DriveDetectionSource.findByValue(source);
          if (startSource == null) {
            startSource = DriveDetectionSource.Auto;
          }
        }
        // The tentative trip is closed as InvalidTrip before the active drive starts.
        if (transition.state == DriveState.MAYBE_IN_DRIVE) {
          tripManager.endTripForMaybeInDrive(TimeSource.now(), "InvalidTrip");
        }
        tripManager.startNewActiveDrive(null, startTimestamp, startSource);
        eventHandler.awaitProcessLock();
        // The empty block only takes and releases the monitor of detectionContext, waiting until
        // any thread holding it lets go.
        synchronized (detectionContext) {
        }
        tripManager.saveGps((GPS) transition.data.getTripStartLocation());
        return;
      }
      case DRIVE_ENDING:
      case DRIVE_ENDING_BY_WALKING:
        eventHandler.awaitProcessLock();
        synchronized (detectionContext) {
        }
        return;
      case PARTIAL_TRIP:
        eventHandler.awaitProcessLock();
        synchronized (detectionContext) {
        }
        tripManager.resumeActiveDrive();
        return;
      default:
        return;
    }
    // Reached only through break: TEARDOWN, MANUAL_DRIVE, END_ON_PAUSE, END and a non-Bluetooth
    // START.
    reportIllegalTransition(transition.state);
  }

}
