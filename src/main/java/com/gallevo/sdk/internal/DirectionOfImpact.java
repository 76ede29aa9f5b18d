package com.gallevo.sdk.internal;

/** Where a vehicle was hit. */
public enum DirectionOfImpact {
  Unknown,
  Front,
  Rear,
  Broadside
}
