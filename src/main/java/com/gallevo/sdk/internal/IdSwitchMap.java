/*
 * Builds a lookup table from TripType ordinal to a small case number.
 */
package com.gallevo.sdk.internal;

/**
 * Maps each TripType ordinal to the case label used when switching on it.
 */
public final class IdSwitchMap {
  public static final int[] $SwitchMap$com$gallevo$sdk$internal$TransportMode;

  static {
    // Sized to every TripType constant; any constant not assigned below keeps 0.
    int[] caseLabels = new int[TripType.values().length];
    // Labels run from 1 to 12 in the order listed here; for example the entry at Bus.ordinal()
    // holds 9.
    caseLabels[TripType.Invalid.ordinal()] = 1;
    caseLabels[TripType.Drive.ordinal()] = 2;
    caseLabels[TripType.Driver.ordinal()] = 3;
    caseLabels[TripType.Passenger.ordinal()] = 4;
    caseLabels[TripType.Bicycle.ordinal()] = 5;
    caseLabels[TripType.Transit.ordinal()] = 6;
    caseLabels[TripType.HighSpeedVehicle.ordinal()] = 7;
    caseLabels[TripType.Motorcycle.ordinal()] = 8;
    caseLabels[TripType.Bus.ordinal()] = 9;
    caseLabels[TripType.OffRoad.ordinal()] = 10;
    caseLabels[TripType.NotCar.ordinal()] = 11;
    caseLabels[TripType.Other.ordinal()] = 12;
    $SwitchMap$com$gallevo$sdk$internal$TransportMode = caseLabels;
  }
}
