package com.gallevo.sdk.internal;

/** When an upload waits for Wi-Fi. */
public enum WifiCheckMode implements IntValued {
  Never(0),
  Always(1);

  public final int value;

  WifiCheckMode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static WifiCheckMode findByValue(int value) {
    switch (value) {
      case 0:
        return Never;
      case 1:
        return Always;
      default:
        return null;
    }
  }
}
