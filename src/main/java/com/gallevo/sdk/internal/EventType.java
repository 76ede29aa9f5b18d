package com.gallevo.sdk.internal;

/** Driving event kinds; name() makes the local broadcast action com.gallevo.sdk.<name>. */
public enum EventType implements IntValued {
  OverSpeeding(0),
  PhoneUse(1),
  PhoneTap(2),
  HardBrake(3),
  AggressiveAcceleration(4),
  Accident(5),
  NearAccident(6),
  HardTurn(7),
  StopSignViolation(8),
  HandsFreePhoneCall(9),
  PassiveDistraction(10),
  DeviceInMount(11),
  MissingTripSection(12);

  public final int value;

  EventType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static EventType findByValue(int value) {
    switch (value) {
      case 0:
        return OverSpeeding;
      case 1:
        return PhoneUse;
      case 2:
        return PhoneTap;
      case 3:
        return HardBrake;
      case 4:
        return AggressiveAcceleration;
      case 5:
        return Accident;
      case 6:
        return NearAccident;
      case 7:
        return HardTurn;
      case 8:
        return StopSignViolation;
      case 9:
        return HandsFreePhoneCall;
      case 10:
        return PassiveDistraction;
      case 11:
        return DeviceInMount;
      case 12:
        return MissingTripSection;
      default:
        return null;
    }
  }
}
