package com.gallevo.sdk.internal;

/** Whether the user drove or rode, as trip feedback gives it. */
public enum TravelerMode {
  Driver,
  Passenger
}
