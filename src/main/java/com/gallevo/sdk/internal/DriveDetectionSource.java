package com.gallevo.sdk.internal;

/** What started a trip. */
public enum DriveDetectionSource implements IntValued {
  Manual(0),
  Auto(1),
  GeofenceBreach(2),
  Bluetooth(3),
  GoogleActivity(4),
  InvalidGeofence(5),
  SignificantLocation(6),
  NoActivityDisplacement(7),
  NoPowerLocationDisplacement(8),
  HighPowerLocationDisplacement(9),
  Beacon(10),
  GoogleActivityTransition(11),
  HmsActivityTransition(12);

  public final int value;

  DriveDetectionSource(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static DriveDetectionSource findByValue(int value) {
    switch (value) {
      case 0:
        return Manual;
      case 1:
        return Auto;
      case 2:
        return GeofenceBreach;
      case 3:
        return Bluetooth;
      case 4:
        return GoogleActivity;
      case 5:
        return InvalidGeofence;
      case 6:
        return SignificantLocation;
      case 7:
        return NoActivityDisplacement;
      case 8:
        return NoPowerLocationDisplacement;
      case 9:
        return HighPowerLocationDisplacement;
      case 10:
        return Beacon;
      case 11:
        return GoogleActivityTransition;
      case 12:
        return HmsActivityTransition;
      default:
        return null;
    }
  }
}
