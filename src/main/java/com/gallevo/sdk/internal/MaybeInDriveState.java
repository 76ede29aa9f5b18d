/*
 * Decides whether a possible drive becomes IN_DRIVE, MANUAL_DRIVE or END. The constructor picks
 * one of two tests: a displacement test, which compares the first and last accurate high-frequency
 * fixes after two minutes, or a speed test, which needs enough fast GPS points before a timeout.
 * Each sensor callback returns either the current state or the next one, and records why in
 * exitReason. onUpdate, given the prior state, starts tracking when coming from START. onExit,
 * given any state other than MAYBE_IN_DRIVE, broadcasts a TripSummary2 with the duration, GPS
 * count, source and exit reason.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.concurrent.TimeUnit;

public final class MaybeInDriveState extends TripState {

  /**
   * Taken from TimeSource.now() at construction; every elapsed-time check subtracts it from an
   * event's own timestamp, so the checks assume both share one time base.
   */
  private long startTimeMillis;

  /**
   * Set once the maybe-trip start has been recorded; it also gates the walking check in
   * onMotionReceived.
   */
  private boolean startLogged;
  /**
   * Set after the first GPS fix is saved as the trip start location.
   */
  private boolean gpsLogged;

  /**
   * Speed-test count of GPS points at or above minDisplacement; the points need not be
   * consecutive.
   */
  private int highSpeedPointCount;
  /**
   * Count of GPS points at or above 1 m/s, used only by the 25-second no-movement check.
   */
  private int speedPointCount;
  /**
   * Number of fast GPS points that ends the speed test with IN_DRIVE; 3 unless the detection
   * config overrides it.
   */
  private final int minSpeedPoints;
  /**
   * GPS fixes received, reported in the exit summary and reset to zero both on exit and on update.
   */
  private int gpsCount;

  /**
   * Compared with gps.estimatedSpeed, so it acts as a speed threshold; 4.0 unless the config sets
   * inDriveSpeedThresholdMps.
   */
  private final double minDisplacement;

  private TripManager tripManager;
  private RecognizedActivityPair activityPair;

  /**
   * True selects the displacement test and false the speed test; only the constructor sets it.
   */
  private boolean fromStartDisplacement;

  /**
   * Every exit path overwrites this before returning a new state; onExit reads it for the
   * summary and the logs.
   */
  private DetectionResult exitReason = DetectionResult.TEARDOWN;

  private Context context;

  /**
   * In displacement mode, the first high-frequency fix with accuracy under 60 m; latestGps is the
   * last such fix within two minutes of start.
   */
  private HighFreqGps startGps = null;
  private HighFreqGps latestGps = null;

  /**
   * Displacement mode decides once an event is at least this old (>=); the speed test times out
   * with a strict > against the next constant instead.
   */
  private static final int MINIMUM_DRIVE_DURATION_THRESHOLD_MS = 120000;     // 2 min.
  private static final int MAXIMUM_ALLOWED_DRIVE_DURATION_THRESHOLD_MS = 125000;  // >2 min.
  /**
   * checkDisplacement needs strictly more than this straight-line distance, so exactly 61.304 m
   * ends the trip.
   */
  private static final double MINIMUM_DISPLACEMENT_FROM_START = 61.304;      // meters.

  @Override
  public DriveState getCurrentState() {
    return state.state;
  }

  /**
   * Reaching the max trip time does not leave this state; only the timeouts and checks in the
   * other callbacks end it.
   */
  @Override
  public DriveState onMaxTripTime() {
    return state.state;
  }

  @Override
  public DriveState onDetectionModeChanged(final GallevoDriveDetectionMode mode) {
    // AUTO_OFF ends detection; AUTO_ON and any other mode keep the current state.
    switch (mode) {
      case AUTO_OFF:
        exitReason = DetectionResult.AUTO_DETECTION_OFF;
        return DriveState.END;
      case AUTO_ON:
      default:
        return state.state;
    }
  }

  @Override
  public DriveState onActivityRecognized(final RecognizedActivity activity) {
    if (fromStartDisplacement) {
      // After 2 min, decide on IN_DRIVE or END from the displacement.
      if (activity.generatedAtTimestamp - startTimeMillis >= MINIMUM_DRIVE_DURATION_THRESHOLD_MS) {
        return checkDisplacement();
      }
    } else {
      // Speed mode gives up once more than 125 s have passed; for example, an activity at start +
      // 125001 ms returns END with TIMEOUT.
      if (activity.generatedAtTimestamp - startTimeMillis > MAXIMUM_ALLOWED_DRIVE_DURATION_THRESHOLD_MS) {
        exitReason = DetectionResult.TIMEOUT;
        return DriveState.END;
      }
    }

    // An in-vehicle confidence of 90 or more starts the maybe-trip log, even before any GPS fix.
    if (activity.getInVehicleConfidence() >= 90) {
      startDriveLogging(activity.generatedAtTimestamp);
    }

    final PhysicalActivity physicalActivity = activity.getMostProbableActivity();

    // Only FOOT with confidence above 50 ends detection; FOOT at exactly 50 keeps the state.
    if (PhysicalActivity.ActivityType.FOOT == physicalActivity.getType()) {
      if (physicalActivity.getConfidence() > 50) {
        exitReason = DetectionResult.WALKING_ACTIVITY;
        return DriveState.END;
      }
    }
    return state.state;
  }

  @Override
  public DriveState onGpsReceived(final GPS gps) {
    // Each fix is counted and starts the maybe-trip log, including fixes that end detection below.
    gpsCount++;
    startDriveLogging(gps.timestamp);

    if (!gpsLogged) {
      state.data.setTripStartLocation(gps);
      gpsLogged = true;
    }

    // The tracker checks run in this order, so a trip that is both invalid and walking reports
    // NOT_VALID.
    if (!eventHandler.tripTracker.isValidTrip()) {
      exitReason = DetectionResult.NOT_VALID;
      return DriveState.END;
    }

    if (eventHandler.tripTracker.isWalking()) {
      exitReason = DetectionResult.WALKING;
      return DriveState.END;
    }

    if (eventHandler.tripTracker.hasLowDisplacement()) {
      exitReason = DetectionResult.LOW_DISPLACEMENT;
      return DriveState.END;
    }

    if (fromStartDisplacement) {
      // After 2 min, decide on IN_DRIVE or END from the displacement.
      if (gps.timestamp - startTimeMillis >= MINIMUM_DRIVE_DURATION_THRESHOLD_MS) {
        return checkDisplacement();
      }
    } else {
      if (gps.timestamp - startTimeMillis > MAXIMUM_ALLOWED_DRIVE_DURATION_THRESHOLD_MS) {
        exitReason = DetectionResult.TIMEOUT;
        return DriveState.END;
      }
      // Example with the defaults 4.0 and 3: the third fix with speed at or above 4 returns
      // IN_DRIVE, whatever slower fixes came between them.
      if (gps.estimatedSpeed >= minDisplacement) {
        highSpeedPointCount++;
        if (highSpeedPointCount >= minSpeedPoints) {
          exitReason = DetectionResult.AUTO_DRIVE_STARTS;
          return DriveState.IN_DRIVE;
        }
      }
    }

    // 1 M Per Sec, 3.6 Khm/h
    if (gps.estimatedSpeed >= 1) {
      speedPointCount++;
    }

    // If delta from start is > 25 seconds and there is
    // no GPS point >= 1m/s, mark drive as FALSE
    if (speedPointCount < 1 && gps.timestamp - startTimeMillis > 25000) {
      exitReason = DetectionResult.NO_SPEED_POINT_GR_MIN_SPEED_THRESHOLD;
      return DriveState.END;
    }

    return state.state;
  }

  @Override
  public DriveState onHighFreqGpsReceived(final HighFreqGps highFreqGps) {
    if (fromStartDisplacement) {
      // record gps points received in the first 2 minutes
      // with accuracy < 60m
      if (highFreqGps.horizontalAccuracy < 60) {
        // The first accurate fix becomes startGps whatever its time; if it arrives at 130 s, the
        // check below runs at once with no latestGps and ends with NO_GPS_TO_COMPUTE_DISPLACEMENT.
        if (startGps == null) {
          startGps = highFreqGps;
        } else if (highFreqGps.timestamp - startTimeMillis <= 2 * 60 * 1000) {
          latestGps = highFreqGps;
        }
      }

      // Any event type at or past 120 s triggers the decision, so it happens on the first event
      // after two minutes.
      if (highFreqGps.timestamp - startTimeMillis >= MINIMUM_DRIVE_DURATION_THRESHOLD_MS) {
        return checkDisplacement();
      }
    } else {
      if (highFreqGps.timestamp - startTimeMillis > MAXIMUM_ALLOWED_DRIVE_DURATION_THRESHOLD_MS) {
        exitReason = DetectionResult.TIMEOUT;
        return DriveState.END;
      }
    }

    return state.state;
  }

  @Override
  public DriveState onMotionReceived(final Motion motion) {
    // Walking ends detection here only after the maybe-trip start has been logged.
    if (startLogged && eventHandler.tripTracker.isWalking()) {
      exitReason = DetectionResult.WALKING;
      return DriveState.END;
    }

    if (fromStartDisplacement) {
      // After 2 min, decide on IN_DRIVE or END from the displacement.
      if (motion.timestamp - startTimeMillis >= MINIMUM_DRIVE_DURATION_THRESHOLD_MS) {
        return checkDisplacement();
      }
    } else {
      if (motion.timestamp - startTimeMillis > MAXIMUM_ALLOWED_DRIVE_DURATION_THRESHOLD_MS) {
        exitReason = DetectionResult.TIMEOUT;
        return DriveState.END;
      }
    }

    return state.state;
  }

  @Override
  public DriveState onMessageReceived(final String message) {
    // Any message, whatever its text, switches to a manual drive.
    exitReason = DetectionResult.MANUAL_DRIVE_STARTS;
    return DriveState.MANUAL_DRIVE;
  }

  /**
   * The body runs once; the first GPS fix or confident in-vehicle activity sets the start
   * timestamp and starts the trip in TripManager.
   */
  private void startDriveLogging(final long timestamp) {
    if (!startLogged) {
      state.data.setMaybeTripStartTimestamp(timestamp);
      tripManager.startTripForMaybeInDrive(timestamp);
      startLogged = true;
    }
  }

  public MaybeInDriveState(final TripController tripStateMachine,
                           final Context context,
                           final RecognizedActivityPair activityPair,
                           final TripManager tripManager) {
    super(DriveState.MAYBE_IN_DRIVE, tripStateMachine);
    startTimeMillis = TimeSource.now();
    startLogged = false;
    gpsLogged = false;
    highSpeedPointCount = 0;
    speedPointCount = 0;
    exitReason = DetectionResult.TEARDOWN;

    // experiments settings
    double minDisplacement = 4.0;
    int minSpeedPoints = 3;

    this.context = context;
    this.gpsCount = 0;
    this.activityPair = activityPair;
    this.tripManager = tripManager;

    final GallevoSharedPreferences pref = GallevoSharedPreferences.getInstance(context);
    try {
      // Only activity-transition sources can choose the test and read config thresholds; any other
      // source keeps the defaults and the speed test.
      if (activityPair.getSource() == DriveDetectionSource.GoogleActivityTransition
              || activityPair.getSource() == DriveDetectionSource.HmsActivityTransition) {

        RecognizedActivity googleActivity = pref.getLastActivity();

        // discard any gmsTransitionAPI activity
        if (googleActivity != null
                && googleActivity.activity.contains("gmsTransition")) {
          googleActivity = null;
        }
        RecognizedActivity hmsActivity = pref.getLastHmsActivity();
        // discard any hmsTransitionAPI activity
        if (hmsActivity != null
          && hmsActivity.activity.contains("hmsTransition")) {
          hmsActivity = null;
        }
        RecognizedActivity lastActivitySeen = null;
        if (googleActivity != null || hmsActivity != null) {
          // Google's activity wins only when it is strictly newer; on equal timestamps the HMS
          // activity is used.
          if (googleActivity != null && (hmsActivity ==  null ||
                googleActivity.timestamp > hmsActivity.timestamp)) {
            lastActivitySeen = googleActivity;
          } else {
            lastActivitySeen = hmsActivity;
          }
        }

        // The displacement test is chosen when there is no usable activity, when it is more than
        // two minutes older than start, or when its in-vehicle confidence is under 48; otherwise
        // the speed test runs.
        if (lastActivitySeen == null
                || startTimeMillis - getActivityTimestamp(lastActivitySeen) >
                        TimeUnit.MINUTES.toMillis(2)
                || lastActivitySeen.getInVehicleConfidence() < 48) {
          fromStartDisplacement = true;
          GallevoLogger.logDebug("MaybeInDriveState: computing displacement from start");
        } else {
          GallevoLogger.logDebug("MaybeInDriveState: checking for for high speed gps points");
          GallevoLogger.logDebug("last high confidence activity: " + lastActivitySeen);
        }

        // The config values replace both defaults.
        final ActivityTransition config =
                CleanupConfigParser.getDetectionConfig(pref.getSdkConfig());

        minDisplacement = config.inDriveSpeedThresholdMps;
        minSpeedPoints = config.inDriveSpeedThresholdCount;

      }
    } catch (final Exception e) {
      // ignore
    }

    // After any exception the defaults stay, and fromStartDisplacement keeps whatever value it had
    // before the failure.
    this.minDisplacement = minDisplacement;
    this.minSpeedPoints = minSpeedPoints;
  }

  /**
   * Without both accurate fixes the result is END. Example: fixes 80 m apart give IN_DRIVE, and
   * fixes 50 m apart give END.
   */
  private DriveState checkDisplacement() {
    if (startGps != null && latestGps != null) {
      final double distance = GpsUtils
              .distanceMeters(startGps.latitude, startGps.longitude,
                              latestGps.latitude, latestGps.longitude);
      if (distance > MINIMUM_DISPLACEMENT_FROM_START) {
        exitReason = DetectionResult.DRIVE_STARTS_POST_DISPLACEMENT_CHECK;
        GallevoLogger.logDebugTagged("MaybeInDriveState", "stateAfterDisplacementCheck",
                "Displacement from start : " + distance + ", Transitioning to IN_DRIVE");
        return DriveState.IN_DRIVE;
      } else {
        exitReason = DetectionResult.DRIVE_ENDS_POST_DISPLACEMENT_CHECK;
        GallevoLogger.logDebugTagged("MaybeInDriveState", "stateAfterDisplacementCheck",
                "Displacement from start : " + distance + ", Transitioning to END");
        return DriveState.END;
      }
    } else {
      exitReason = DetectionResult.NO_GPS_TO_COMPUTE_DISPLACEMENT;
      return DriveState.END;
    }
  }

  @Override
  public void onExit(StateHolder state, TripManager tripManager) {
    // The parameter hides the field: the parameter's state decides the outcome, while the field's
    // data supplies the trip start reason.
    if (state.state != DriveState.MAYBE_IN_DRIVE) {
      // update in-drive attempt tracking
      final long inDriveAttemptDurationMillis =
              TimeSource.now() - startTimeMillis;
      Integer sourceValue = this.state.data.getTripStartReason();
      // A null reason, or one that findByValue maps to null, is reported as Auto.
      DriveDetectionSource driveDetectionSource =
              sourceValue == null ? null : DriveDetectionSource.findByValue(sourceValue);
      if (driveDetectionSource == null) {
        driveDetectionSource = DriveDetectionSource.Auto;
      }

      // TEARDOWN and END_ON_PAUSE override whatever reason the callbacks recorded.
      if (state.state == DriveState.TEARDOWN) {
        exitReason = DetectionResult.TEARDOWN;
      }

      if (state.state == DriveState.END) {
        final String message = "MAYBE_IN_DRIVE exit reason: %s";
        GallevoLogger.logDebugTagged("MaybeInDriveState", "onTransitionOut", message, exitReason.name());
      }

      if (state.state == DriveState.END_ON_PAUSE) {
        exitReason = DetectionResult.PAUSE;
        final String message = "MAYBE_IN_DRIVE exit reason: %s";
        GallevoLogger.logDebugTagged("MaybeInDriveState", "onTransitionOut", message, exitReason.name());
      }

      int firstConfidence = -1;
      int lastConfidence = -1;
      // Both confidences stay -1 unless the pair has both a first and a last activity.
      if (activityPair.getFirstActivity() != null && activityPair.getLastActivity() != null) {
        firstConfidence = activityPair.getFirstActivity().getInVehicleConfidence();
        lastConfidence = activityPair.getLastActivity().getInVehicleConfidence();
      }

      final TripSummary2 tripSummary2 = new TripSummary2(
              state.state,
              inDriveAttemptDurationMillis,
              driveDetectionSource,
              gpsCount,
              exitReason.name(),
              firstConfidence,
              lastConfidence,
              startTimeMillis,
              activityPair.getLabel()
      );

      final Intent intent = new Intent();
      intent.setAction("in_detection_event");
      intent.putExtra("in_detection_event", tripSummary2);
      LocalBroadcastManager.getInstance(context)
              .sendBroadcast(intent);

      // Every outcome except IN_DRIVE and TEARDOWN, including END, MANUAL_DRIVE and END_ON_PAUSE,
      // is reported as a false in-drive detection.
      if (state.state != DriveState.IN_DRIVE && state.state != DriveState.TEARDOWN) {
        GpsUsageEvent.send(context, GpsUsageEvent.EventType.falseInDetection,
                inDriveAttemptDurationMillis, driveDetectionSource.name(), gpsCount);
      }

      gpsCount = 0;
    }
  }

  @Override
  public void onUpdate(StateHolder state, TripManager tripManager, DetectionContext context) {
    // START is the only legal entry. It starts location and sensor tracking and records the
    // detection source used in onExit.
    switch (state.state) {
      case START:
        tripManager.startLocationUpdates();
        tripManager.startSensorTracking();
        this.state.data.setTripStartReason(state.data.getTripStartReason());
        break;
      case PARTIAL_TRIP:
        reportIllegalTransition(state.state);
        break;
      case MAYBE_IN_DRIVE:
        break;
      case HIGH_POWER_READY_FOR_DRIVE:
        reportIllegalTransition(state.state);
        break;
      case IN_DRIVE:
        reportIllegalTransition(state.state);
        break;
      case DRIVE_ENDING:
        reportIllegalTransition(state.state);
        break;
      case DRIVE_ENDING_BY_WALKING:
        reportIllegalTransition(state.state);
        break;
      case MANUAL_DRIVE:
        reportIllegalTransition(state.state);
        break;
      case END_ON_PAUSE:
        reportIllegalTransition(state.state);
        break;
      case END:
        reportIllegalTransition(state.state);
        break;
      case TEARDOWN:
        reportIllegalTransition(state.state);
        break;
    }

    // Invalidate the gpsCount
    gpsCount = 0;

    // The beacon scan is stopped on every update, whichever state was passed in.
    BeaconLogger.stopBeaconScan(this.context);
    final String msg =
            "stopBeaconScan method was called from MAYBE_IN_DRIVE state.";
    GallevoLogger.logDebugTagged("MaybeInDriveState", "onTransitionFrom", msg);

  }
}
