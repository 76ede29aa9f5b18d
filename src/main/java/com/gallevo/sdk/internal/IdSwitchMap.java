package com.gallevo.sdk.internal;

/**
 * Maps each TransportMode ordinal to the case label used when switching on it.
 */
public final class IdSwitchMap {
  public static final int[] $SwitchMap$com$gallevo$sdk$internal$TransportMode;

  static {
    // Sized from values() so every ordinal has a slot. Constants not listed keep 0, which matches
    // no case label and falls to default.
    int[] caseLabels = new int[TransportMode.values().length];
    caseLabels[TransportMode.Invalid.ordinal()] = 1;
    caseLabels[TransportMode.Drive.ordinal()] = 2;
    caseLabels[TransportMode.Driver.ordinal()] = 3;
    caseLabels[TransportMode.Passenger.ordinal()] = 4;
    caseLabels[TransportMode.Bicycle.ordinal()] = 5;
    caseLabels[TransportMode.Transit.ordinal()] = 6;
    caseLabels[TransportMode.HighSpeedVehicle.ordinal()] = 7;
    caseLabels[TransportMode.Motorcycle.ordinal()] = 8;
    caseLabels[TransportMode.Bus.ordinal()] = 9;
    caseLabels[TransportMode.OffRoad.ordinal()] = 10;
    caseLabels[TransportMode.NotCar.ordinal()] = 11;
    caseLabels[TransportMode.Other.ordinal()] = 12;
    $SwitchMap$com$gallevo$sdk$internal$TransportMode = caseLabels;
  }
}
