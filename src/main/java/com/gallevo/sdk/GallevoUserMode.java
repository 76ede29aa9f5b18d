package com.gallevo.sdk;

/**
 * Whether the user drove the vehicle or rode in it; UNAVAILABLE when it is not known.
 */
public enum GallevoUserMode {
  DRIVER,
  PASSENGER,
  UNAVAILABLE
}
