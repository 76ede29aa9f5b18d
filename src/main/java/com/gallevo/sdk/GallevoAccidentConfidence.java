package com.gallevo.sdk;

/**
 * Confidence of a detected accident.
 */
public enum GallevoAccidentConfidence {
  HIGH,
  LOW,
  INVALID
}
