/*
 * Drives a trip state machine. Each input, such as GPS, high-frequency GPS, motion, recognized
 * activity, manual drive requests, detection mode changes or trip timeouts, goes to the current
 * state, which returns the next DriveState. A change builds the new state object, lets the old
 * state exit and the new one update, and broadcasts the transition locally. The input methods log
 * and drop their input until start has run and after stop or teardown. Input and control methods
 * synchronize on the controller.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.manager.TripProcessor;

public final class TripController {

  GallevoDriveDetectionMode driveDetectionMode;
  private RecognizedActivityPair driveConfig;

  private TripManager tripEnvironment;

  public TripProcessor driveSettingsManager;

  /**
   * Passed to each new state's onUpdate; processLock points to the same object.
   */
  DetectionContext tripTracker;
  public TripState currentState;

  private Context context;

  GuardedReceiver locationReceiver;
  private DetectionContext processLock;

  private boolean started = false;

  public TripController(
      final GallevoDriveDetectionMode driveDetectionMode,
      final TripManager motionSensorInterface,
      final GallevoScheduler gallevoScheduler,
      final TripProcessor driveSettingsManager,
      final Context context) {
    this.tripEnvironment = motionSensorInterface;
    this.tripTracker = new DetectionContext(driveSettingsManager, context);
    this.driveDetectionMode = driveDetectionMode;
    this.driveSettingsManager = driveSettingsManager;
    this.context = context;
    this.processLock = this.tripTracker;

    // The receiver is live from construction but ignores broadcasts until start has set started.
    registerLocationUnavailableReceiver(context);
  }

  /**
   * Transitions only when a current state exists whose DriveState is non-null and differs from
   * newState; a null or unchanged result keeps the current state object. The steps run in order:
   * build the new state, call the old state's onExit with the new holder, call the new state's
   * onUpdate with the old holder, then broadcast both DriveStates as a TypePair.
   */
  private void switchUserState(final DriveState newState, final String maybeTripID) {
    if (newState == null) {
      return;
    }
    final TripState prevState = this.currentState;
    if (prevState != null
        && prevState.state.state != null
        && prevState.state.state != newState) {
      GallevoLogger.logDebugTagged(
          "TripController",
          "switchUserState",
          "TRIP_STATE_CHANGE UserState changing from "
              + prevState.state.state.name()
              + " to "
              + newState.name());

      this.currentState = createState(newState, maybeTripID);
      prevState.onExit(this.currentState.state, tripEnvironment);
      this.currentState.onUpdate(prevState.state, tripEnvironment, tripTracker);
      final TypePair p =
          new TypePair(prevState.state.state, this.currentState.state.state);
      final Intent intent = new Intent();
      intent.setAction("trip_state_machine_transition_event");
      intent.putExtra("trip_state_machine_transition_event", p);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }

  /**
   * Each listed value gives a fresh state object, and any other value, START included, throws.
   * MaybeInDriveState reads driveConfig, so start sets that field first.
   */
  private TripState createState(final DriveState newState, final String maybeTripID) {
    switch (newState) {
      case MAYBE_IN_DRIVE:
        return new MaybeInDriveState(this, context, driveConfig, tripEnvironment);
      case IN_DRIVE:
        return new InDriveState2(this);
      case END:
        return new EndState(this);
      case DRIVE_ENDING:
        return new DriveDetectionState(this);
      case DRIVE_ENDING_BY_WALKING:
        return new InDriveState(this);
      case PARTIAL_TRIP:
        return new PartialTripState(this);
      case END_ON_PAUSE:
        return new DriveStateHandler(this);
      case MANUAL_DRIVE:
        return new ManualDriveState(maybeTripID, this, tripEnvironment);
      case TEARDOWN:
        return new TeardownState(this);
      case HIGH_POWER_READY_FOR_DRIVE:
        return new ManualDriveState2(this);
      default:
        throw new IllegalStateException(
            "Cannot transition to state: " + newState.name()
        );
    }
  }

  /**
   * Each LOCATION_UNAVAILABLE broadcast requests END through the synchronized switchState.
   */
  private void registerLocationUnavailableReceiver(Context context) {
    final GuardedReceiver receiver =
        new GuardedReceiver() {
          @Override
          public final void onIntentReceived(final Context context, final Intent intent) {
            if (!isStarted(TripController.this)) return;
            TripController.this.switchState(DriveState.END);
          }
        };
    locationReceiver = receiver;
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.gallevo.sdk.LOCATION_UNAVAILABLE");
    receiver.register(LocalBroadcastManager.getInstance(context), intentFilter);
  }

  /**
   * Gives the maybe-trip start time only while started and in MAYBE_IN_DRIVE; otherwise returns
   * null.
   */
  public final Long getDriveStartTime() {
    final DriveState driveState = started ? currentState.state.state : null;
    if (driveState != DriveState.MAYBE_IN_DRIVE) {
      return null;
    }
    return currentState.state.data.getMaybeTripStartTimestamp();
  }

  public final synchronized void setDriveDetectionMode(
      final GallevoDriveDetectionMode newDriveDetectionMode) {
    // Ignored when the mode is unchanged or the controller is not started. The field is updated
    // before the current state is asked for the next state.
    if (newDriveDetectionMode != driveDetectionMode && started) {
      driveDetectionMode = newDriveDetectionMode;
      this.switchUserState(
          this.currentState.onDetectionModeChanged(currentState.eventHandler.driveDetectionMode), null);
    }
  }

  public final synchronized void processGps(final GPS location) {
    if (!started) {
      GallevoLogger.logDebugTagged(
          "TripController", "processGPS", "TripController not started");
      return;
    }
    this.switchUserState(this.currentState.onGpsReceived(location), null);
  }

  public final synchronized void processHighFreqGps(final HighFreqGps location) {
    if (!started) {
      GallevoLogger.logDebugTagged(
          "TripController", "processHighFreqGPS", "TripController not started");
      return;
    }
    this.switchUserState(this.currentState.onHighFreqGpsReceived(location), null);
  }

  public final synchronized void processMotion(final Motion motionSample) {
    if (!started) {
      GallevoLogger.logDebugTagged(
          "TripController", "processMotion", "TripController not started");
      return;
    }
    this.switchUserState(this.currentState.onMotionReceived(motionSample), null);
  }

  public final synchronized void processRecognizedActivity(final RecognizedActivity dataPoint) {
    if (!started) {
      GallevoLogger.logDebugTagged(
          "TripController", "processRecognizedActivity", "TripController not started");
      return;
    }
    // With now at 1,000,000 ms, an activity made at 870,000 ms is 130,000 ms old and dropped; one
    // made at 880,000 ms is exactly 120,000 ms old and kept.
    if (TimeSource.now() - dataPoint.generatedAtTimestamp > 120000L) {
      // Disregard stale activities.
      return;
    }
    this.switchUserState(this.currentState.onActivityRecognized(dataPoint), null);
  }

  public final synchronized void switchState(final DriveState newState) {
    this.switchUserState(newState, null);
  }

  public final synchronized void start(
      final DriveState initState,
      final String maybeTripID,
      final RecognizedActivityPair recognizedActivityPair) {
    // The new state's onUpdate receives this START holder as its previous state, with no onExit or
    // broadcast. Calling start again replaces the current state without exiting the old one.
    final TripState.StateHolder initialState = new TripState.StateHolder();
    initialState.state = DriveState.START;
    initialState.data.setTripStartReason(recognizedActivityPair.getSource().value);

    GallevoLogger.logDebugTagged(
        "TripController",
        "start",
        "TRIP_STATE_CHANGE UserState starting with %s",
        initState.name());

    driveConfig = recognizedActivityPair;
    this.currentState = createState(initState, maybeTripID);
    this.currentState.onUpdate(initialState, tripEnvironment, tripTracker);
    started = true;
  }

  public final synchronized void startManualDrive(final String optionalTripId) {
    if (!started) {
      GallevoLogger.logDebugTagged(
          "TripController", "startManualDrive", "TripController not started");
      return;
    }
    // The trip id goes both to the current state and to createState, where only MANUAL_DRIVE uses
    // it.
    this.switchUserState(currentState.onMessageReceived(optionalTripId), optionalTripId);
  }

  // Processes a trip timeout and returns whether the state machine ended up in the END state.
  public final boolean processTripTimeout() {
    synchronized (this) {
      // State machine should not be processing a trip timeout event without being started.
      if (!started) {
        GallevoLogger.logDebugTagged(
            "TripController",
            "processTripTimeout",
            "TripController not started. Could not process the timed out trip.");
        return false;
      }
      // A null or unchanged result makes no transition, so the return reflects the state already
      // in place.
      this.switchUserState(this.currentState.onMaxTripTime(), null);
      return this.currentState.state.state == DriveState.END;
    }
  }

  public final void awaitProcessLock() {
    processLock.getClass();
  }

  /**
   * The current state is kept. start does not register the receiver again, so after this,
   * LOCATION_UNAVAILABLE broadcasts have no effect.
   */
  public final synchronized void stop() {
    if (locationReceiver != null) {
      locationReceiver.unregister(LocalBroadcastManager.getInstance(context));
    }
    locationReceiver = null;
    started = false;
  }

  public final synchronized void stopManualDrive() {
    if (!started) {
      GallevoLogger.logDebugTagged(
          "TripController", "stopManualDrive", "TripController not started");
      return;
    }
    // If the current state names its own DriveState, nothing changes.
    this.switchUserState(this.currentState.getCurrentState(), null);
  }

  public final synchronized void teardown() {
    // Runs before unregistering. switchUserState does not check started, but before any start
    // there is no current state, so nothing happens.
    this.switchUserState(DriveState.TEARDOWN, null);
    if (locationReceiver != null) {
      locationReceiver.unregister(LocalBroadcastManager.getInstance(context));
    }
    locationReceiver = null;
    started = false;
  }

  /**
   * Static accessor that lets the anonymous receiver read started.
   */
  public static boolean isStarted(TripController t) {
    return t.started;
  }
}
