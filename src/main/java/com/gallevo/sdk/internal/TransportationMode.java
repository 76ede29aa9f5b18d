package com.gallevo.sdk.internal;

/** How a trip was travelled, as trip feedback gives it. */
public enum TransportationMode {
  Car,
  Flight,
  Train,
  Bus,
  Bicycle,
  OnFoot,
  Motorcycle,
  Other,
  Transit,
  NotCar
}
