package com.gallevo.sdk.internal;

/** The kind of vehicle a driver drives. */
public enum VehicleType implements IntValued {
  Unknown(0),
  Car(1),
  Motorcycle(2);

  public final int value;

  VehicleType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static VehicleType findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return Car;
      case 2:
        return Motorcycle;
      default:
        return null;
    }
  }
}
