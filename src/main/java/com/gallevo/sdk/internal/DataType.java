package com.gallevo.sdk.internal;

/** Kinds of data points as the upload and config name them. */
public enum DataType implements IntValued {
  Driver(0),
  GPS(1),
  Motion(2),
  RecognizedActivity(3),
  TripSummary(4),
  Trip(5),
  AccidentRawAccelerometer(6),
  AccidentMotion(7),
  AccidentSummary(8),
  SdkLog(9),
  ClientSnapshot(10),
  TripFeedback(11),
  EventFeedback(12),
  InsurancePeriodEvent(13),
  PhoneScreenTap(14),
  Barometer(15),
  GeoFence(16),
  SdkHealth(17),
  PauseTrackingInfo(18),
  DistractedDrivingPhoneState(19),
  Event(20);

  public final int value;

  DataType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static DataType findByValue(int value) {
    switch (value) {
      case 0:
        return Driver;
      case 1:
        return GPS;
      case 2:
        return Motion;
      case 3:
        return RecognizedActivity;
      case 4:
        return TripSummary;
      case 5:
        return Trip;
      case 6:
        return AccidentRawAccelerometer;
      case 7:
        return AccidentMotion;
      case 8:
        return AccidentSummary;
      case 9:
        return SdkLog;
      case 10:
        return ClientSnapshot;
      case 11:
        return TripFeedback;
      case 12:
        return EventFeedback;
      case 13:
        return InsurancePeriodEvent;
      case 14:
        return PhoneScreenTap;
      case 15:
        return Barometer;
      case 16:
        return GeoFence;
      case 17:
        return SdkHealth;
      case 18:
        return PauseTrackingInfo;
      case 19:
        return DistractedDrivingPhoneState;
      case 20:
        return Event;
      default:
        return null;
    }
  }
}
