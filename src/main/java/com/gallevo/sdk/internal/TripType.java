/*
 * Maps each trip classification to a fixed integer from 0 to 11 and back; findByValue is the
 * inverse of value.
 */
package com.gallevo.sdk.internal;

/** What kind of trip a trip was classified as. */
public enum TripType implements IntValued {
  Invalid(0),
  Drive(1),
  Driver(2),
  Passenger(3),
  Bicycle(4),
  Transit(5),
  HighSpeedVehicle(6),
  Motorcycle(7),
  Bus(8),
  OffRoad(9),
  NotCar(10),
  Other(11);

  /**
   * This number is what gets serialized, so changing one makes stored data decode to a different
   * type.
   */
  public final int value;

  TripType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static TripType findByValue(int value) {
    // Matches on the explicit numbers rather than on ordinals; any input outside 0 to 11, such as
    // -1, gives null.
    switch (value) {
      case 0:
        return Invalid;
      case 1:
        return Drive;
      case 2:
        return Driver;
      case 3:
        return Passenger;
      case 4:
        return Bicycle;
      case 5:
        return Transit;
      case 6:
        return HighSpeedVehicle;
      case 7:
        return Motorcycle;
      case 8:
        return Bus;
      case 9:
        return OffRoad;
      case 10:
        return NotCar;
      case 11:
        return Other;
      default:
        return null;
    }
  }
}
