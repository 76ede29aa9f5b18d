package com.gallevo.sdk;

/**
 * Type of the vehicle a drive is made in.
 */
public enum GallevoVehicleType {
  CAR,
  MOTORCYCLE
}
