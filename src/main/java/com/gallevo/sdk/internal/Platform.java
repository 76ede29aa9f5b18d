package com.gallevo.sdk.internal;

/** The client platform sent with uploads. */
public enum Platform implements IntValued {
  android(0),
  ios(1);

  public final int value;

  Platform(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static Platform findByValue(int value) {
    switch (value) {
      case 0:
        return android;
      case 1:
        return ios;
      default:
        return null;
    }
  }
}
