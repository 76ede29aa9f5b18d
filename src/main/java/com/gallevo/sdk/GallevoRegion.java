package com.gallevo.sdk;

/**
 * Region whose servers the SDK talks to.
 */
public enum GallevoRegion {
  US(0),
  EU(1);

  private final int value;

  GallevoRegion(int value) {
    this.value = value;
  }

  /** The number the region is stored under. */
  public int getValue() {
    return value;
  }
}
