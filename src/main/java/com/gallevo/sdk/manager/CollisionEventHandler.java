package com.gallevo.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.AccidentInfo;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoCollisionSeverity;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDirectionOfImpact;
import com.gallevo.sdk.GallevoMockAccidentConfiguration;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.cdetectorlib.CCollisionEvent;
import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.EventCallbackType;
import com.gallevo.sdk.internal.EventTypeMapper;
import com.gallevo.sdk.internal.EventFilter;
import com.gallevo.sdk.internal.EventManager;
import com.gallevo.sdk.internal.EventType;
import com.gallevo.sdk.internal.JobScheduleUtils;
import com.gallevo.sdk.internal.LocalBroadcastManager;
import com.gallevo.sdk.internal.SdkCallbackManager2;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.CleanupConfigParser;
import com.gallevo.sdk.internal.Severity;
import com.gallevo.sdk.internal.SlidingDataPointBuffer;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.GallevoScheduler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class deals with Accident events. It saves the buffered sensor data around an accident,
 * schedules the upload, and notifies the application through the accident callbacks.
 *
 * <p>Time window for sliding buffers - 10 seconds before event, and 15 seconds after.
 */
public final class CollisionEventHandler {
  private Context context;
  private GallevoScheduler scheduler;
  private DataStore dataStore;

  /**
   * These windows bound the sensor data saved around the event timestamp.
   */
  private static final long windowBeforeMillis = TimeUnit.SECONDS.toMillis(10);
  private static final long windowAfterMillis = TimeUnit.SECONDS.toMillis(15);

  private SlidingDataPointBuffer<AccidentRawAccelerometer> rawAccelerometerBuffer =
      new SlidingDataPointBuffer<>(150, AccidentRawAccelerometer.class);
  private SlidingDataPointBuffer<AccidentMotion> motionBuffer =
      new SlidingDataPointBuffer<>(150, AccidentMotion.class);

  public CollisionEventHandler(
      DataStore dataStore, GallevoScheduler scheduler, Context context) {
    this.dataStore = dataStore;
    this.context = context;
    this.scheduler = scheduler;
  }

  /**
   * With the potential callback enabled, FIRST is handled right away and THIRD is posted after the
   * configured delay. The cast drops any fractional seconds. Otherwise THIRD is handled at once on
   * the calling thread.
   */
  public void simulateAccident(
      final GallevoMockAccidentConfiguration config,
      final long tripStartTimestamp,
      final LocationPoint location,
      final long timestamp,
      boolean sendPotentialCollisionCallback) {
    Runnable runnabledelayedCallback =
        new Runnable() {
          @Override
          public void run() {
            Event final_callback = EventTypeMapper.createFakeAccidentEvent(
                timestamp, config.getFinalCallbackConfidence(), location);
            Event nativeFinalCallback =
                toAccidentEvent(
                    final_callback,
                    config.getFinalCallbackConfidenceNumber(),
                    EventCallbackType.THIRD,
                    config.getVehicleType(),
                    config.getCollisionSeverity(),
                    config.getDirectionOfImpact());
            handleAccidentEvent(nativeFinalCallback, tripStartTimestamp);
          }
        };
    if (sendPotentialCollisionCallback) {
      Event potentialCallback = EventTypeMapper.createFakeAccidentEvent(
          timestamp, config.getPotentialCallbackConfidence(), location);
      Event nativePotentialCallback =
          toAccidentEvent(
              potentialCallback,
              config.getPotentialCallbackConfidenceNumber(),
              EventCallbackType.FIRST,
              config.getVehicleType(),
              config.getCollisionSeverity(),
              config.getDirectionOfImpact());
      handleAccidentEvent(nativePotentialCallback, tripStartTimestamp);
      ThreadHandlers.postDelayed(
          context,
          runnabledelayedCallback,
          TimeUnit.SECONDS.toMillis((long) config.getDelayBetweenCallbacksSeconds()));
    } else {
      runnabledelayedCallback.run();
    }
  }

  public void bufferMotion(AccidentMotion point) {
    motionBuffer.add(point);
  }

  public void bufferAccelerometer(AccidentRawAccelerometer point) {
    rawAccelerometerBuffer.add(point);
  }

  private Event toAccidentEvent(
      Event accidentEvent,
      int confidenceNumber,
      EventCallbackType callbackType,
      GallevoVehicleType vehicleType,
      GallevoCollisionSeverity collisionSeverity,
      GallevoDirectionOfImpact directionOfImpact) {
    // The public event is rebuilt through the native collision event so that confidence, callback
    // type, vehicle type, severity and impact direction travel inside the event.
    CCollisionEvent collisionEvent = new CCollisionEvent(EventTypeMapper.toNativeEvent(accidentEvent));
    // The cast to short wraps values outside its range, so 40000 becomes -25536. Keep 0 and -1 in
    // mind too, since createAccidentInfo treats them specially.
    collisionEvent.setConfidence((short) confidenceNumber);
    collisionEvent.setCallbackType(EventCallbackType.getCCallbackType(callbackType));
    collisionEvent.setVehicleType(
        EventTypeMapper.toPublicVehicleType(EventTypeMapper.toVehicleType(vehicleType)));
    collisionEvent.setCollisionSeverity(
        EventTypeMapper.toNativeSeverity(EventTypeMapper.toCollisionSeverity(collisionSeverity)));
    collisionEvent.setDirectionOfImpact(EventTypeMapper.toNativeImpact(directionOfImpact));
    return EventTypeMapper.fromNativeEvent(collisionEvent.toEvent(), true);
  }

  public void handleAccidentEvent(Event accident, long tripStartTimestamp) {
    // Only Accident and NearAccident events are handled. Anything else is logged and ignored.
    if (!(accident.eventType == EventType.Accident
        || accident.eventType == EventType.NearAccident)) {
      GallevoLogger.logDebugTagged(
          "CollisionEventHandler",
          "handleAccidentEvent",
          "Cannot process event of type: " + accident.eventType);
      return;
    }

    CCollisionEvent collisionEvent = EventTypeMapper.toNativeCollisionEvent(accident);

    // Mock events skip every config filter. They are delivered with their own callback type and
    // saved with saveEvent, with no sensor data or upload. eventDetectorId must be non-null here.
    if (accident.eventDetectorId.equals("mock_collision")) {
      AccidentInfo nearAccidentInfo =
          createAccidentInfo(context, collisionEvent, accident, tripStartTimestamp);
      GallevoLogger.logDebugTagged(
          "CollisionEventHandler",
          "handleFakeAccidentEvent",
          "Broadcasting fake accident event: " + accident.toString());

      SdkCallbackManager2.notifyAccident(
          context, nearAccidentInfo, EventCallbackType.getCallback(collisionEvent));
      dataStore.save(accident);
    } else {
      EventCallbackType callbackType = EventCallbackType.getCallback(collisionEvent);
      GallevoSharedPreferences sharedPrefs = GallevoSharedPreferences.getInstance(context);
      SdkConfig sdkConfig = sharedPrefs.getSdkConfig();
      GallevoConfiguration gallevoConfiguration = sharedPrefs.getGallevoConfiguration();

      EventFilter uploadRawSensorDataLevel;
      // When the accident config is absent, raw data is kept from high-severity near-accidents
      // upward.
      if (sdkConfig.eventDetection != null
          && sdkConfig.eventDetection.v4Config != null
          && sdkConfig.eventDetection.v4Config.accidentConfig != null) {
        uploadRawSensorDataLevel =
            sdkConfig.eventDetection.v4Config.accidentConfig.accidentLevelForRawDataUpload;
      } else {
        uploadRawSensorDataLevel = EventFilter.HighSeverityNearAccident;
      }

      boolean isAccident = accident.eventType == EventType.Accident;
      boolean isFNOLLow =
          accident.eventType == EventType.Accident
              && accident.severity == Severity.FNOL_LOW.swigValue();
      boolean shouldWaitForFinalCallback;
      if (sdkConfig.eventDetection != null
          && sdkConfig.eventDetection.v4Config != null
          && sdkConfig.eventDetection.v4Config.accidentConfig != null) {
        // A missing flag counts as false. A missing accidentConfig counts as true, so the two
        // defaults differ.
        shouldWaitForFinalCallback =
            Boolean.TRUE.equals(
                sdkConfig.eventDetection.v4Config.accidentConfig.sendMaxAccuracyConfirmationCallback);
      } else {
        shouldWaitForFinalCallback = true;
      }
      // Multiple callbacks count as enabled only when privacy is accepted and the app opts in.
      boolean implementsMultipleCallbacks =
          CleanupConfigParser.isPrivacyAccepted(sdkConfig)
              && gallevoConfiguration.getImplementsMultipleAccidentCallbacks();
      boolean isIntermediate = callbackType.isIntermediate();
      boolean isFinal = callbackType.isFinal();

      // The next three checks drop callbacks before anything is saved. Intermediate accidents need
      // multiple-callback support. THIRD is dropped for both event types when the second callback
      // is the confirmation. SECOND accidents are dropped when a THIRD will follow.
      if (isAccident && isIntermediate && !implementsMultipleCallbacks) {
        GallevoLogger.logDebugTagged(
            "CollisionEventHandler",
            "handleAccidentEvent",
            "Ignoring intermediate accident since config is disabled");
        return;
      }
      if (callbackType == EventCallbackType.THIRD && !shouldWaitForFinalCallback) {
        GallevoLogger.logDebugTagged(
            "CollisionEventHandler",
            "handleAccidentEvent",
            "Ignoring third collision/NC callback, as second is the confirmation");
        return;
      }
      if (isAccident && callbackType == EventCallbackType.SECOND && shouldWaitForFinalCallback) {
        GallevoLogger.logDebugTagged(
            "CollisionEventHandler",
            "handleAccidentEvent",
            "Ignoring second collision callback since third is configured to be send");
        return;
      }

      // FNOL_LOW accidents never reach the app but are still saved below. Near-accidents reach the
      // app only on a final callback with multiple callbacks enabled.
      if (!isFNOLLow && (isAccident || (implementsMultipleCallbacks && isFinal))) {
        AccidentInfo accidentInfo =
            createAccidentInfo(context, collisionEvent, accident, tripStartTimestamp);
        GallevoLogger.logDebugTagged(
            "CollisionEventHandler",
            "handleAccidentEvent",
            "Broadcasting accident callback of type: "
                + callbackType.name()
                + ", timestamp: "
                + accident.timestamp
                + " to application");
        // An extra FIRST callback goes out ahead of a non-intermediate accident. For UNKNOWN
        // callbacks this happens whenever the app implements multiple callbacks. For final
        // callbacks it happens only when privacy is not accepted: implementsMultipleCallbacks is
        // then false, so the intermediate callbacks were dropped and the app never got a FIRST.
        boolean sendFirstCallback =
            (!isIntermediate)
                && isAccident
                && (callbackType == EventCallbackType.UNKNOWN
                    ? gallevoConfiguration.getImplementsMultipleAccidentCallbacks()
                    : callbackType.isFinal()
                        && gallevoConfiguration.getImplementsMultipleAccidentCallbacks()
                        && !CleanupConfigParser.isPrivacyAccepted(sdkConfig));
        if (sendFirstCallback) {
          SdkCallbackManager2.notifyAccident(context, accidentInfo, EventCallbackType.FIRST);
        }

        SdkCallbackManager2.notifyAccident(context, accidentInfo, callbackType);
      }

      // With multiple callbacks enabled, a final callback is stored through saveFinalEvent instead
      // of saveEvent.
      if (isFinal && implementsMultipleCallbacks) {
        dataStore.update(accident);
      } else {
        dataStore.save(accident);
      }

      dataStore.commit(true);

      // For intermediate accidents, stop after saving the event.
      if (isIntermediate && isAccident) {
        return;
      }

      // Process raw sensor data only if it matches the filter.
      if (EventTypeMapper.matchesFilter(uploadRawSensorDataLevel, accident)) {
        saveDataOnAccident(accident.timestamp);

        dataStore.commit(true);
        CollisionUploader.getOrCreateInstance()
            .saveRequests(dataStore, tripStartTimestamp, isIntermediate && !isAccident);

        // The upload job and upload task are scheduled only for final callbacks. Earlier callbacks
        // only queue requests.
        if (isFinal) {
          GallevoLogger.logDebugTagged(
              "CollisionEventHandler",
              "uploadOnAccident",
              "Scheduling accident summary upload on collision");
          CollisionUploader.getOrCreateInstance();
          scheduler.schedule(
              new CollisionUploader.UploadJob(context, dataStore, tripStartTimestamp, accident));
          JobScheduleUtils.scheduleUploadTask(context, scheduler);
        }

        if (accident.eventType == EventType.NearAccident
            || accident.eventType == EventType.Accident) {
          Intent intent = new Intent(EventManager.getIntentAction(accident.eventType));
          intent.putExtra("DATA_POINT_EXTRA_KEY", accident);
          intent.putExtra("EventTripStartTimestamp", tripStartTimestamp);
          intent.putExtra("EVENT_DATA_EXTRA_KEY", accident.data);
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        return;
      }
    }
  }

  /**
   * Copies buffered points within 10 s before and 15 s after the event into the data store. For t
   * = 100000 the range is 90000 to 115000. Each cast requires filterRange to return an ArrayList.
   */
  private void saveDataOnAccident(long timestamp) {
    // Save raw accelerometer.
    ArrayList<AccidentRawAccelerometer> accelerometerPoints =
        (ArrayList<AccidentRawAccelerometer>)
            rawAccelerometerBuffer.filterRange(
                timestamp - windowBeforeMillis, timestamp + windowAfterMillis);
    for (AccidentRawAccelerometer accelerometerPoint : accelerometerPoints) {
      dataStore.save(accelerometerPoint);
    }

    int accelerometerCount = accelerometerPoints.size();
    // Reading the first and last points is only valid when the list is non-empty.
    if (accelerometerCount == 0) {
      GallevoLogger.logDebugTagged(
          "CollisionEventHandler", "saveDataOnAccident", "No accidentRawAcc points found");
    } else {
      GallevoLogger.logDebugTagged(
          "CollisionEventHandler",
          "saveDataOnAccident",
          "Saved "
              + accelerometerCount
              + " accidentRawAcc points from: "
              + accelerometerPoints.get(0).timestamp
              + ", to: "
              + accelerometerPoints.get(accelerometerCount - 1).timestamp);
    }

    // Save motion.
    ArrayList<AccidentMotion> motionPoints =
        (ArrayList<AccidentMotion>)
            motionBuffer.filterRange(timestamp - windowBeforeMillis, timestamp + windowAfterMillis);
    for (AccidentMotion motionPoint : motionPoints) {
      dataStore.save(motionPoint);
    }

    int motionCount = motionPoints.size();
    if (motionCount == 0) {
      GallevoLogger.logDebugTagged(
          "CollisionEventHandler", "saveDataOnAccident", "No accident motion points found");
    } else {
      GallevoLogger.logDebugTagged(
          "CollisionEventHandler",
          "saveDataOnAccident",
          "Saved "
              + motionCount
              + " accident motion points from: "
              + motionPoints.get(0).timestamp
              + ", to: "
              + motionPoints.get(motionCount - 1).timestamp);
    }
  }

  /**
   * Returns true only for Accident events whose native callback type is FIRST. Near-accidents
   * always return false.
   */
  public static boolean isFirstCallback(Event event) {
    if (event.eventType == EventType.Accident) {
      EventCallbackType intent = EventCallbackType.FIRST;
      CCollisionEvent.CallbackType publicCallback =
          EventTypeMapper.toNativeCollisionEvent(event).getCallbackType();
      EventCallbackType callbackType;
      switch (publicCallback) {
        case FIRST:
          callbackType = EventCallbackType.FIRST;
          break;
        case SECOND:
          callbackType = EventCallbackType.SECOND;
          break;
        case THIRD:
          callbackType = EventCallbackType.THIRD;
          break;
        default:
          callbackType = EventCallbackType.UNKNOWN;
          break;
      }
      if (intent == callbackType) {
        return true;
      }
    }
    return false;
  }

  public static AccidentInfo createAccidentInfo(
      Context context, CCollisionEvent collisionEvent, Event event, long tripStartTimestamp) {
    final GallevoSharedPreferences sharedPrefs = GallevoSharedPreferences.getInstance(context);

    AccidentInfo accidentInfo = new AccidentInfo();
    // The drive id is the trip start timestamp written in decimal, so 1500 becomes "1500".
    accidentInfo.driveId = Long.valueOf(tripStartTimestamp).toString();
    // The location comes from the event's start coordinates.
    accidentInfo.location = new LocationPoint(event.latitudeStart, event.longitudeStart);
    accidentInfo.timestampMillis = event.timestamp;
    accidentInfo.sessionId = sharedPrefs.getSessionId();
    accidentInfo.trackingId = sharedPrefs.getTrackingId();
    accidentInfo.confidence =
        EventTypeMapper.toGallevoAccidentConfidence(Severity.swigToEnum(event.severity));

    String accidentId;
    // Falls back to a hash of the timestamp and driver id when event.data is not JSON or has no
    // accidentId.
    try {
      JSONObject jsonObject = new JSONObject(event.data);
      accidentId = jsonObject.getString("accidentId");
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged(
          "EventManagerUtil", "getAccidentIdFromEvent", "Cannot fetch accidentId from accident event");
      accidentId =
          EventTypeMapper.hashAccidentId(
              event.timestamp,
              SdkManager.currentInstance().getSdkDatabase().getDriverId());
    }

    accidentInfo.accidentId = accidentId;

    short confidenceNumber = collisionEvent.getConfidence();
    // A confidence number of 0 overrides the confidence to INVALID. -1 means no number was
    // provided, so one is derived: HIGH gives 90, everything else gives 50. Any other value is
    // copied unchanged.
    switch (confidenceNumber) {
      case 0:
        accidentInfo.confidenceNumber = 0;
        accidentInfo.confidence = GallevoAccidentConfidence.INVALID;
        break;
      case -1:
        // confidence number is not provided so create one based on the confidence.
        GallevoAccidentConfidence confidence = accidentInfo.confidence;
        int score;
        switch (confidence) {
          case HIGH:
            score = 90;
            break;
          // No break here on purpose. Any confidence other than HIGH or LOW is logged and then
          // falls through to LOW's score of 50.
          default:
            GallevoLogger.logDebugTagged(
                "CollisionEventHandler",
                "getConfidenceNumber",
                "Cannot calculate confidenceNumber; defaulting to LOW. Unknown confidence: "
                    + confidence);
          case LOW:
            score = 50;
            break;
        }
        accidentInfo.confidenceNumber = score;
        break;
      default:
        // valid confidence number
        accidentInfo.confidenceNumber = confidenceNumber;
    }

    accidentInfo.vehicleType =
        EventTypeMapper.toGallevoVehicleType(
            EventTypeMapper.toVehicleTypeFromPublic(collisionEvent.getVehicleType()));
    accidentInfo.collisionSeverity =
        EventTypeMapper.toGallevoCollisionSeverity(
            EventTypeMapper.toCollisionSeverityFromNative(collisionEvent.getCollisionSeverity()));
    accidentInfo.directionOfImpact =
        EventTypeMapper.toGallevoDirectionOfImpact(collisionEvent.getDirectionOfImpact());
    return accidentInfo;
  }
}
