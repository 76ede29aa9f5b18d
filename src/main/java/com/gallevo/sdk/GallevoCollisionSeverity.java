package com.gallevo.sdk;

/**
 * Severity of a collision.
 */
public enum GallevoCollisionSeverity {
  UNKNOWN,
  LOW,
  HIGH
}
