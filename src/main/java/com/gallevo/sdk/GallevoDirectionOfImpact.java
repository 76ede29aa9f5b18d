package com.gallevo.sdk;

/**
 * Direction from which a collision hit the vehicle.
 */
public enum GallevoDirectionOfImpact {
  UNKNOWN,
  FRONT,
  REAR,
  BROADSIDE
}
