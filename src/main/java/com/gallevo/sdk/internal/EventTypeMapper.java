/*
 * Converts between public SDK enums, internal enums (Severity, CollisionSeverity, VehicleType,
 * EventType and others) and the native detector types reached through CEvent, CCollisionEvent and
 * cdetectorlibJNI. Most converters are a single switch that falls back to a default such as
 * UNKNOWN, LOW, CAR or NA for unlisted values. Several of them also map null to that default; the
 * rest switch on the argument directly, so it must be non-null. The event-type converters return
 * null for anything unlisted. Events go to native form through toNativeEvent and come back through
 * fromNativeEvent, with severity carried as its integer swig value.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoCollisionSeverity;
import com.gallevo.sdk.GallevoDirectionOfImpact;
import com.gallevo.sdk.GallevoStarRating;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.cdetectorlib.CCollisionEvent;
import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mapping from public enums to internal ones.
 *
 */
public final class EventTypeMapper {

  /**
   * Fixed names that isKnownEventName accepts after the native check. getSupportedEventName
   * returns three of these four for cars before it asks the native library.
   */
  public static final String[] SUPPORTED_EVENT_NAMES = {
      "sdk_hard_brake_v1", "sdk_phoneuse_v1", "sdk_speeding_v1", "sdk_phone_tap_v2"
  };

  /**
   * Filled by two native library calls when the class is initialised, so loading this class
   * already calls into the native library.
   */
  public static final String[] CDETECTOR_EVENT_NAMES = {
      cdetectorlibJNI.s870f0a4(),
      cdetectorlibJNI.s54a9424(),
  };

  /**
   * LOW, FNOL_LOW and any unlisted value all give LOW confidence; only HIGH gives HIGH. The switch
   * dereferences severity, so it must be non-null.
   */
  public static GallevoAccidentConfidence toGallevoAccidentConfidence(Severity severity) {
    switch (severity) {
      case HIGH:
        return GallevoAccidentConfidence.HIGH;
      case LOW:
        return GallevoAccidentConfidence.LOW;
      case FNOL_LOW:
        return GallevoAccidentConfidence.LOW;
    }
    return GallevoAccidentConfidence.LOW;
  }

  /**
   * null and any unlisted value give UNKNOWN. The internal enum uses mixed-case constants (Low,
   * High), while the public enum uses upper case.
   */
  public static GallevoCollisionSeverity toGallevoCollisionSeverity(
      CollisionSeverity collisionSeverity) {
    if (collisionSeverity == null) {
      return GallevoCollisionSeverity.UNKNOWN;
    }

    switch (collisionSeverity) {
      case Low:
        return GallevoCollisionSeverity.LOW;
      case High:
        return GallevoCollisionSeverity.HIGH;
      case Unknown:
      default:
        return GallevoCollisionSeverity.UNKNOWN;
    }
  }

  /**
   * NA maps to NOT_AVAILABLE, and the trailing return covers values not listed. The switch
   * dereferences rating, so it must be non-null.
   */
  public static GallevoStarRating toGallevoStarRating(StarRating rating) {
    switch (rating) {
      case FIVE:
        return GallevoStarRating.FIVE;
      case FOUR:
        return GallevoStarRating.FOUR;
      case THREE:
        return GallevoStarRating.THREE;
      case TWO:
        return GallevoStarRating.TWO;
      case NA:
        return GallevoStarRating.NOT_AVAILABLE;
      case ONE:
        return GallevoStarRating.ONE;
    }

    return GallevoStarRating.NOT_AVAILABLE;
  }

  /**
   * Native to public direction. null, the native UNKNOWN and any other unlisted value all fall to
   * UNKNOWN.
   */
  public static GallevoDirectionOfImpact toGallevoDirectionOfImpact(
      CCollisionEvent.DirectionOfImpact directionOfImpact) {
    if (directionOfImpact == null) {
      return GallevoDirectionOfImpact.UNKNOWN;
    }

    switch (directionOfImpact) {
      case BROADSIDE:
        return GallevoDirectionOfImpact.BROADSIDE;
      case FRONT:
        return GallevoDirectionOfImpact.FRONT;
      case REAR:
        return GallevoDirectionOfImpact.REAR;
      default:
        return GallevoDirectionOfImpact.UNKNOWN;
    }
  }

  /**
   * Internal to native severity, mirroring toCollisionSeverityFromNative. null and Unknown both
   * give the native UNKNOWN.
   */
  public static CCollisionEvent.CollisionSeverity toNativeSeverity(CollisionSeverity severity) {
    if (severity == null) {
      return CCollisionEvent.CollisionSeverity.UNKNOWN;
    }

    switch (severity) {
      case Low:
        return CCollisionEvent.CollisionSeverity.LOW;
      case High:
        return CCollisionEvent.CollisionSeverity.HIGH;
      case Unknown:
      default:
        return CCollisionEvent.CollisionSeverity.UNKNOWN;
    }
  }

  /**
   * Only Motorcycle maps to MOTORCYCLE; null, Car and anything else become CAR.
   */
  public static GallevoVehicleType toGallevoVehicleType(VehicleType type) {
    if (type == null) {
      return GallevoVehicleType.CAR;
    }

    switch (type) {
      case Motorcycle:
        return GallevoVehicleType.MOTORCYCLE;
      default:
        return GallevoVehicleType.CAR;
    }
  }

  /**
   * Public to native direction, the inverse of toGallevoDirectionOfImpact for the three known
   * directions; null gives UNKNOWN.
   */
  public static CCollisionEvent.DirectionOfImpact toNativeImpact(
      GallevoDirectionOfImpact impact) {
    if (impact == null) {
      return CCollisionEvent.DirectionOfImpact.UNKNOWN;
    }

    switch (impact) {
      case BROADSIDE:
        return CCollisionEvent.DirectionOfImpact.BROADSIDE;
      case FRONT:
        return CCollisionEvent.DirectionOfImpact.FRONT;
      case REAR:
        return CCollisionEvent.DirectionOfImpact.REAR;
      case UNKNOWN:
      default:
        return CCollisionEvent.DirectionOfImpact.UNKNOWN;
    }
  }

  /**
   * Passes the event's fields positionally to the CEvent constructor, so the argument order must
   * match it. The type goes through toDetectorEventType, which gives null for unlisted types. The
   * stored integer severity is turned back into a Severity with swigToEnum.
   */
  public static CEvent toNativeEvent(Event event) {
    return new CEvent(
        toDetectorEventType(event.eventType),
        event.eventDetectorId,
        event.timestamp,
        event.timestampEnd,
        event.latitudeStart,
        event.longitudeStart,
        event.latitudeEnd,
        event.longitudeEnd,
        Severity.swigToEnum(event.severity),
        event.data
    );
  }

  /**
   * Builds the native event first and then wraps it as a collision event.
   */
  public static CCollisionEvent toNativeCollisionEvent(Event event) {
    return new CCollisionEvent(toNativeEvent(event));
  }

  /**
   * Creates a mock accident event at the given location.
   */
  public static Event createFakeAccidentEvent(
      long timestamp,
      GallevoAccidentConfidence confidence,
      LocationPoint locationPoint
  ) {
    // The accident id is derived from the timestamp and the current SDK instance's tracking id, so
    // SdkManager must already have a current instance.
    JSONObject data = new JSONObject();
    try {
      data.put("accidentId",
          EventTypeMapper.hashAccidentId(timestamp, SdkManager.currentInstance().getSdkDatabase()
              .getTrackingId()));
    } catch (JSONException e) {
      // On a JSON failure data becomes null, and the builder below then receives an empty data
      // string instead of a partial object.
      GallevoLogger.logDebugTagged("EventManagerUtil", "getFakeAccidentEvent",
          "Cannot add accident id to fake event");
      // Swallow the exception
      data = null;
    }

    // The mock uses the Accident type, detector id mock_collision, and true in the position where
    // fromNativeEvent passes its filtered flag. HIGH confidence gives Severity.HIGH; anything
    // else, null included, gives Severity.LOW. Start and end share one point, so locationPoint
    // must be non-null.
    return new Event.Builder(
        EventType.Accident,
        "mock_collision",
        timestamp,
        true
    )
        .setSeverity(
            (confidence == GallevoAccidentConfidence.HIGH
                ? Severity.HIGH
                : Severity.LOW)
                .swigValue()
        )
        .setStartLocation(locationPoint.latitude, locationPoint.longitude)
        .setEndLocation(locationPoint.latitude, locationPoint.longitude)
        .setData(data != null ? data.toString() : "")
        .build();
  }

  /**
   * Reverse of toNativeEvent: the native type goes through toEventType and severity is stored as
   * its swig integer. The caller's filtered flag is passed straight to the builder.
   */
  public static Event fromNativeEvent(CEvent event, boolean filtered) {
    return new Event.Builder(
        EventTypeMapper.toEventType(event.getEventType()),
        event.getEventDetectorId(),
        event.getTimestamp(),
        filtered
    )
        .setData(event.getData())
        .setSeverity(event.getSeverity().swigValue())
        .setStartLocation(event.getLatitudeStart(), event.getLongitudeStart())
        .setEndLocation(event.getLatitudeEnd(), event.getLongitudeEnd())
        .setTimestampEnd(event.getTimestampEnd())
        .build();
  }

  /**
   * Accident maps to Collision and NearAccident to NearCollision; every other listed type keeps
   * its name. Unlisted types return null, which getSupportedEventName checks before calling the
   * native library.
   */
  public static DetectionEventType toDetectorEventType(EventType eventType) {
    switch (eventType) {
      case PhoneTap:
        return DetectionEventType.PhoneTap;
      case PhoneUse:
        return DetectionEventType.PhoneUse;
      case HardBrake:
        return DetectionEventType.HardBrake;
      case AggressiveAcceleration:
        return DetectionEventType.AggressiveAcceleration;
      case DeviceInMount:
        return DetectionEventType.DeviceInMount;
      case HandsFreePhoneCall:
        return DetectionEventType.HandsFreePhoneCall;
      case PassiveDistraction:
        return DetectionEventType.PassiveDistraction;
      case OverSpeeding:
        return DetectionEventType.OverSpeeding;
      case Accident:
        return DetectionEventType.Collision;
      case HardTurn:
        return DetectionEventType.HardTurn;
      case StopSignViolation:
        return DetectionEventType.StopSignViolation;
      case NearAccident:
        return DetectionEventType.NearCollision;
    }
    return null;
  }


  /**
   * Public to internal vehicle type; null and any unlisted value become Car.
   */
  public static VehicleType toVehicleType(GallevoVehicleType type) {
    if (type == null) {
      return VehicleType.Car;
    }

    switch (type) {
      case CAR:
        return VehicleType.Car;
      case MOTORCYCLE:
        return VehicleType.Motorcycle;
    }

    return VehicleType.Car;
  }

  /**
   * VehicleType2 to internal: only MOTORCYCLE becomes Motorcycle. vehicleType2 must be non-null
   * because the switch dereferences it.
   */
  public static VehicleType toVehicleTypeFromPublic(VehicleType2 vehicleType2) {
    switch (vehicleType2) {
      case MOTORCYCLE:
        return VehicleType.Motorcycle;
      case CAR:
      default:
        return VehicleType.Car;
    }
  }

  /**
   * Internal to VehicleType2, whose swig value getSupportedEventName hands to the native lookup;
   * null gives CAR.
   */
  public static VehicleType2 toPublicVehicleType(VehicleType type) {
    if (type == null) {
      return VehicleType2.CAR;
    }

    switch (type) {
      case Motorcycle:
        return VehicleType2.MOTORCYCLE;
      case Car:
      default:
        return VehicleType2.CAR;
    }
  }

  /**
   * SwigLevel to StarRating, one to one; null and unlisted values give NA.
   */
  public static StarRating toStarRating(SwigLevel level) {
    if (level == null) {
      return StarRating.NA;
    }
    switch (level) {
      case ONE:
        return StarRating.ONE;
      case TWO:
        return StarRating.TWO;
      case THREE:
        return StarRating.THREE;
      case FOUR:
        return StarRating.FOUR;
      case FIVE:
        return StarRating.FIVE;
      case NA:
        return StarRating.NA;
    }
    return StarRating.NA;
  }

  /**
   * Inverse of toDetectorEventType: Collision becomes Accident and NearCollision becomes
   * NearAccident. Unlisted types give null, and type must be non-null.
   */
  public static EventType toEventType(DetectionEventType type) {
    switch (type) {
      case AggressiveAcceleration:
        return EventType.AggressiveAcceleration;
      case DeviceInMount:
        return EventType.DeviceInMount;
      case HardBrake:
        return EventType.HardBrake;
      case OverSpeeding:
        return EventType.OverSpeeding;
      case PhoneUse:
        return EventType.PhoneUse;
      case Collision:
        return EventType.Accident;
      case NearCollision:
        return EventType.NearAccident;
      case HardTurn:
        return EventType.HardTurn;
      case PhoneTap:
        return EventType.PhoneTap;
      case StopSignViolation:
        return EventType.StopSignViolation;
      case HandsFreePhoneCall:
        return EventType.HandsFreePhoneCall;
      case PassiveDistraction:
        return EventType.PassiveDistraction;
    }
    return null;
  }

  /**
   * Public to internal collision severity; null and UNKNOWN both give Unknown.
   */
  public static CollisionSeverity toCollisionSeverity(
      GallevoCollisionSeverity collisionSeverity) {
    if (collisionSeverity == null) {
      return CollisionSeverity.Unknown;
    }

    switch (collisionSeverity) {
      case LOW:
        return CollisionSeverity.Low;
      case HIGH:
        return CollisionSeverity.High;
      case UNKNOWN:
      default:
        return CollisionSeverity.Unknown;
    }
  }

  /**
   * Native to internal collision severity, the inverse of toNativeSeverity.
   */
  public static CollisionSeverity toCollisionSeverityFromNative(
      CCollisionEvent.CollisionSeverity collisionSeverity
  ) {
    if (collisionSeverity == null) {
      return CollisionSeverity.Unknown;
    }

    switch (collisionSeverity) {
      case LOW:
        return CollisionSeverity.Low;
      case HIGH:
        return CollisionSeverity.High;
      case UNKNOWN:
      default:
        return CollisionSeverity.Unknown;
    }
  }

  /**
   * Native to internal impact direction; null and unlisted values give Unknown.
   */
  public static DirectionOfImpact toImpactDirection(
      CCollisionEvent.DirectionOfImpact directionOfImpact) {
    if (directionOfImpact == null) {
      return DirectionOfImpact.Unknown;
    }

    switch (directionOfImpact) {
      case BROADSIDE:
        return DirectionOfImpact.Broadside;
      case FRONT:
        return DirectionOfImpact.Front;
      case REAR:
        return DirectionOfImpact.Rear;
      case UNKNOWN:
      default:
        return DirectionOfImpact.Unknown;
    }
  }

  /**
   * XORs Long.hashCode of the timestamp (its high and low 32 bits XORed) with the tracking id's
   * String hash and prints the result in decimal. Example: timestamp 5 with a tracking id whose
   * hash is 3 gives 5 ^ 3 = 6, so "6". trackingId must be non-null.
   */
  public static String hashAccidentId(long timestamp, String trackingId) {
    return Integer.toString(((Long) timestamp).hashCode() ^ trackingId.hashCode());
  }

  /**
   * For cars, three event types have fixed names that are checked first. Every other case, all
   * motorcycle events included, asks the native library using the swig values of the public
   * vehicle type and the detector type. Example: (Car, PhoneTap) returns sdk_phone_tap_v2 with no
   * native call, while (Motorcycle, PhoneTap) goes to the native lookup.
   */
  public static String getSupportedEventName(VehicleType type, EventType eventType) {
    if (type == VehicleType.Car) {
      String supportedEventName = null;

      // handle exceptions
      switch (eventType) {
        case PhoneUse:
          supportedEventName = "sdk_phoneuse_v1";
          break;
        case HardBrake:
          supportedEventName = "sdk_hard_brake_v1";
          break;
        case PhoneTap:
          supportedEventName = "sdk_phone_tap_v2";
          break;
      }
      // Car event types outside the three fixed cases fall through to the native lookup below.
      if (supportedEventName != null) {
        return supportedEventName;
      }
    }

    DetectionEventType detectionEventType = EventTypeMapper.toDetectorEventType(eventType);
    if (detectionEventType != null) {
      String eventName = cdetectorlibJNI.sa65689f__SWIG_0(
          EventTypeMapper.toPublicVehicleType(type).swigValue(), detectionEventType.swigValue()
      );
      // The native library returns an empty string when it has no name, and this method turns that
      // into null.
      if (!eventName.isEmpty()) {
        return eventName;
      }
    }

    return null;
  }

  /**
   * True only when an accelerometer and a magnetic field sensor both exist and the accelerometer's
   * maximum range is at least 2 * 9.8 = 19.6 m/s². Example: a range of 19.6 passes and a range of
   * 15.0 fails.
   */
  public static boolean hasMotionSensors(Context context) {
    SensorManager sensorManager =
        (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    return !(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null
        || sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null
        || sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER).getMaximumRange() < 2 * 9.8);
  }

  /**
   * Only Accident and NearAccident events can match; every other event type, and any filter value
   * not listed, gives false. All accepts both types and Accident accepts accidents only.
   * HighSeverityNearAccident accepts accidents plus near accidents whose severity maps to HIGH
   * confidence.
   */
  public static boolean matchesFilter(EventFilter filter, Event event) {
    if (event.eventType == EventType.Accident || event.eventType == EventType.NearAccident) {
      switch (filter) {
        case All:
          return true;
        case Accident:
          return event.eventType == EventType.Accident;
        case HighSeverityNearAccident:
          return event.eventType == EventType.Accident || isHighSeverityNearAccident(event);
      }
    }
    return false;
  }

  /**
   * Each event type checks its own hardware or readiness condition. Accident uses this class's
   * sensor test on the context, and unlisted types return false before the log line is reached.
   */
  public static boolean isSupportedOnDevice(
      EventType eventType,
      DeviceInfo deviceInfo,
      Context context
  ) {
    boolean isSupported;
    switch (eventType) {
      case Accident:
        isSupported = hasMotionSensors(context);
        break;
      case PhoneUse:
      case PassiveDistraction:
      case HandsFreePhoneCall:
        isSupported = PhoneUseDetector.isStable(deviceInfo);
        break;
      case OverSpeeding:
        isSupported = OverSpeedingDetector.hasValidFix(deviceInfo);
        break;
      case HardBrake:
        isSupported = HardBrakeDetector.isReady(deviceInfo);
        break;
      case StopSignViolation:
        isSupported = deviceInfo.hasGps();
        break;
      case PhoneTap:
        isSupported = deviceInfo.hasGps()
            && deviceInfo.hasGyroscope()
            && deviceInfo.hasAccelerometer();
        break;
      case AggressiveAcceleration:
        isSupported = deviceInfo.hasAccelerometer()
            && deviceInfo.hasGps();
        break;
      case DeviceInMount:
        isSupported = deviceInfo.hasAccelerometer()
            && deviceInfo.hasGps()
            && deviceInfo.hasGyroscope();
        break;
      case HardTurn:
        isSupported = deviceInfo.hasGps()
            && deviceInfo.hasGyroscope()
            && deviceInfo.hasAccelerometer()
            && deviceInfo.hasMagnetometer();
        break;
      default:
        return false;
    }

    GallevoLogger.logDebugTagged(
        "EventManagerUtil",
        "isSupportedOnDevice",
        eventType.name() + " isSupported on device: " + String.valueOf(isSupported)
    );

    return isSupported;
  }

  /**
   * Asks the native library first and then the fixed list. Because the comparison is
   * name.equals(eventName), a null eventName matches nothing in the list.
   */
  public static boolean isKnownEventName(String eventName) {
    if (cdetectorlibJNI.s000ad23(eventName)) {
      return true;
    }

    for (String name : SUPPORTED_EVENT_NAMES) {
      if (name.equals(eventName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Converts the stored integer severity back to Severity and then to confidence, so only
   * Severity.HIGH counts; LOW and FNOL_LOW do not.
   */
  public static boolean isHighSeverityNearAccident(Event event) {
    if (event.eventType != EventType.NearAccident) {
      return false;
    }
    return toGallevoAccidentConfidence(Severity.swigToEnum(event.severity))
        == GallevoAccidentConfidence.HIGH;
  }
}
