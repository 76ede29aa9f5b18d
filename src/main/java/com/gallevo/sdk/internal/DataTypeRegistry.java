/*
 * Keeps the SDK's fixed catalogue of data-point classes and data types, and converts between them
 * and between the internal and public event-type enums. The two static lists are filled once when
 * the class loads, and the getters hand them out as they are. The four converters are stateless
 * lookups that never consult those lists. The mappings are not all inverse: HighFreqGps and GPS
 * both become DataType.GPS, which converts back only to GPS.class, and Trip becomes TripSummary,
 * whose class is TripSummary, not Trip. Unmapped inputs give null, except in the
 * public-to-internal event converter, which throws.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.AccidentSummary;
import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.DistractedDrivingPhoneState;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.GPSDerivedFeature;
import com.gallevo.sdk.data.GeofenceBreach;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.PauseTrackingInfo;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.ScannedBeaconInfo;
import com.gallevo.sdk.data.SdkHealth;
import com.gallevo.sdk.data.SdkLog;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.data.TripTimestampPoint;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.data.Vehicle;
import com.gallevo.sdk.data.GallevoBluetoothDevice;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;

import java.util.ArrayList;

public final class DataTypeRegistry {

  /**
   * Every DataPoint class the SDK registers, in insertion order; filled in the static block and
   * never reassigned, so every caller of getDataClasses sees this same list.
   */
  private static ArrayList<Class<? extends DataPoint>> dataClasses;
  /**
   * Filled by hand, separately from dataClasses, and holding fewer entries; adding a class to
   * dataClasses does not add its type here, so each list has to be kept up on its own.
   */
  private static ArrayList<DataType> dataTypes;

  static {
    // Initialize data classes.
    dataClasses = new ArrayList<Class<? extends DataPoint>>();
    // Several classes added here, such as PartialTrip, TripTrail and Vehicle, have no branch in
    // toDataType, so converting them yields null.
    dataClasses.add(ClientSnapshot.class);
    dataClasses.add(Driver.class);
    dataClasses.add(Event.class);
    dataClasses.add(GPS.class);
    dataClasses.add(HighFreqGps.class);
    dataClasses.add(Motion.class);
    dataClasses.add(AccidentMotion.class);
    dataClasses.add(Trip.class);
    dataClasses.add(PartialTrip.class);
    dataClasses.add(RecognizedActivity.class);
    dataClasses.add(AccidentRawAccelerometer.class);
    dataClasses.add(SdkLog.class);
    dataClasses.add(TripTrail.class);
    dataClasses.add(GPSDerivedFeature.class);
    dataClasses.add(TripFeedback.class);
    dataClasses.add(EventFeedback.class);
    dataClasses.add(TripInsight.class);
    dataClasses.add(InsurancePeriodEvent.class);
    dataClasses.add(SpeedLimitDataPoint.class);
    dataClasses.add(PhoneScreenTap.class);
    dataClasses.add(Barometer.class);
    dataClasses.add(TripAdditionalInfo.class);
    dataClasses.add(DetectorInfo.class);
    dataClasses.add(GeofenceBreach.class);
    dataClasses.add(SdkHealth.class);
    dataClasses.add(Vehicle.class);
    dataClasses.add(GallevoBluetoothDevice.class);
    dataClasses.add(TripTimestampPoint.class);
    dataClasses.add(PauseTrackingInfo.class);
    dataClasses.add(DistractedDrivingPhoneState.class);
    dataClasses.add(ScannedBeaconInfo.class);

    // Initialize data types.
    dataTypes = new ArrayList<DataType>();
    // Event and AccidentSummary, which toDataClass can resolve, are not in this list.
    dataTypes.add(DataType.Driver);
    dataTypes.add(DataType.GPS);
    dataTypes.add(DataType.Motion);
    dataTypes.add(DataType.RecognizedActivity);
    dataTypes.add(DataType.TripSummary);
    dataTypes.add(DataType.AccidentRawAccelerometer);
    dataTypes.add(DataType.SdkLog);
    dataTypes.add(DataType.ClientSnapshot);
    dataTypes.add(DataType.TripFeedback);
    dataTypes.add(DataType.EventFeedback);
    dataTypes.add(DataType.InsurancePeriodEvent);
    dataTypes.add(DataType.PhoneScreenTap);
    dataTypes.add(DataType.AccidentMotion);
    dataTypes.add(DataType.Barometer);
    dataTypes.add(DataType.GeoFence);
    dataTypes.add(DataType.SdkHealth);
    dataTypes.add(DataType.PauseTrackingInfo);
    dataTypes.add(DataType.DistractedDrivingPhoneState);
  }

  /**
   * Maps an internal event type to the public enum; internal types without a public counterpart
   * fall through to null, so callers must null-check, and a null argument throws
   * NullPointerException from the switch. Example: HardBrake gives HARD_BRAKE, and
   * toInternalEventType(HARD_BRAKE) gives HardBrake back.
   */
  public static GallevoEventType toPublicEventType(EventType internalEventType) {
    switch (internalEventType) {
      case OverSpeeding:
        return GallevoEventType.SPEEDING;
      case PhoneUse:
        return GallevoEventType.PHONE_HANDLING;
      case PhoneTap:
        return GallevoEventType.PHONE_SCREEN_INTERACTION;
      case HardBrake:
        return GallevoEventType.HARD_BRAKE;
      case AggressiveAcceleration:
        return GallevoEventType.AGGRESSIVE_ACCELERATION;
      case Accident:
        return GallevoEventType.COLLISION;
      case HardTurn:
        return GallevoEventType.HARD_TURN;
      case StopSignViolation:
        return GallevoEventType.STOP_SIGN_VIOLATION;
      case HandsFreePhoneCall:
        return GallevoEventType.HANDS_FREE_PHONE_CALL;
      case PassiveDistraction:
        return GallevoEventType.PASSIVE_DISTRACTION;
      default:
        return null;
    }
  }

  /**
   * Compares class objects by identity in a fixed chain, so only the exact listed classes match
   * and a subclass of GPS, for instance, returns null. Trip and TripSummary both give
   * DataType.TripSummary. A null argument matches no branch and also returns null.
   */
  public static DataType toDataType(Class<? extends DataPoint> dataClass) {
    if (dataClass == ClientSnapshot.class) {
      return DataType.ClientSnapshot;
    } else if (dataClass == Driver.class) {
      return DataType.Driver;
    } else if (dataClass == Event.class) {
      return DataType.Event;
    } else if (dataClass == GPS.class || dataClass == HighFreqGps.class) {
      return DataType.GPS;
    } else if (dataClass == Motion.class) {
      return DataType.Motion;
    } else if (dataClass == AccidentMotion.class) {
      return DataType.AccidentMotion;
    } else if (dataClass == Trip.class) {
      return DataType.TripSummary;
    } else if (dataClass == RecognizedActivity.class) {
      return DataType.RecognizedActivity;
    } else if (dataClass == AccidentRawAccelerometer.class) {
      return DataType.AccidentRawAccelerometer;
    } else if (dataClass == SdkLog.class) {
      return DataType.SdkLog;
    } else if (dataClass == TripSummary.class) {
      return DataType.TripSummary;
    } else if (dataClass == AccidentSummary.class) {
      return DataType.AccidentSummary;
    } else if (dataClass == TripFeedback.class) {
      return DataType.TripFeedback;
    } else if (dataClass == EventFeedback.class) {
      return DataType.EventFeedback;
    } else if (dataClass == InsurancePeriodEvent.class) {
      return DataType.InsurancePeriodEvent;
    } else if (dataClass == PhoneScreenTap.class) {
      return DataType.PhoneScreenTap;
    } else if (dataClass == Barometer.class) {
      return DataType.Barometer;
    } else if (dataClass == GeofenceBreach.class) {
      return DataType.GeoFence;
    } else if (dataClass == SdkHealth.class) {
      return DataType.SdkHealth;
    } else if (dataClass == PauseTrackingInfo.class) {
      return DataType.PauseTrackingInfo;
    } else if (dataClass == DistractedDrivingPhoneState.class) {
      return DataType.DistractedDrivingPhoneState;
    } else {
      return null;
    }
  }

  /**
   * Inverse of toPublicEventType for the ten public constants handled here; any other public value
   * throws UnsupportedOperationException instead of returning null, and a null argument throws
   * NullPointerException from the switch.
   */
  public static EventType toInternalEventType(GallevoEventType publicEventType) {
    switch (publicEventType) {
      case SPEEDING:
        return EventType.OverSpeeding;
      case PHONE_HANDLING:
        return EventType.PhoneUse;
      case HARD_BRAKE:
        return EventType.HardBrake;
      case AGGRESSIVE_ACCELERATION:
        return EventType.AggressiveAcceleration;
      case COLLISION:
        return EventType.Accident;
      case HARD_TURN:
        return EventType.HardTurn;
      case PHONE_SCREEN_INTERACTION:
        return EventType.PhoneTap;
      case STOP_SIGN_VIOLATION:
        return EventType.StopSignViolation;
      case HANDS_FREE_PHONE_CALL:
        return EventType.HandsFreePhoneCall;
      case PASSIVE_DISTRACTION:
        return EventType.PassiveDistraction;
      default:
        throw new UnsupportedOperationException();
    }
  }

  /**
   * Gives the single class stored for each data type: both Trip and TripSummary resolve to
   * TripSummary.class, GeoFence resolves to GeofenceBreach.class, and types without a case return
   * null. A null argument throws NullPointerException from the switch.
   */
  public static Class<? extends DataPoint> toDataClass(DataType dataType) {
    switch (dataType) {
      case ClientSnapshot:
        return ClientSnapshot.class;
      case Driver:
        return Driver.class;
      case Event:
        return Event.class;
      case GPS:
        return GPS.class;
      case Motion:
        return Motion.class;
      case AccidentMotion:
        return AccidentMotion.class;
      case Trip:
        return TripSummary.class;
      case RecognizedActivity:
        return RecognizedActivity.class;
      case AccidentRawAccelerometer:
        return AccidentRawAccelerometer.class;
      case SdkLog:
        return SdkLog.class;
      case TripSummary:
        return TripSummary.class;
      case AccidentSummary:
        return AccidentSummary.class;
      case TripFeedback:
        return TripFeedback.class;
      case EventFeedback:
        return EventFeedback.class;
      case InsurancePeriodEvent:
        return InsurancePeriodEvent.class;
      case PhoneScreenTap:
        return PhoneScreenTap.class;
      case Barometer:
        return Barometer.class;
      case GeoFence:
        return GeofenceBreach.class;
      case SdkHealth:
        return SdkHealth.class;
      case PauseTrackingInfo:
        return PauseTrackingInfo.class;
      case DistractedDrivingPhoneState:
        return DistractedDrivingPhoneState.class;
      default:
        return null;
    }
  }

  /**
   * Returns the static list itself, so any change a caller makes is seen by every later caller.
   */
  public static ArrayList<Class<? extends DataPoint>> getDataClasses() {
    return dataClasses;
  }

  /**
   * Shares the registry's own list in the same way as getDataClasses.
   */
  public static ArrayList<DataType> getDataTypes() {
    return dataTypes;
  }
}
