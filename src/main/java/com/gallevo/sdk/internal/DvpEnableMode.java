package com.gallevo.sdk.internal;

/** Where the driver/passenger classifier runs. */
public enum DvpEnableMode implements IntValued {
  Off(0),
  OnlyUploadFeatures(1),
  Server(2),
  Client(3);

  public final int value;

  DvpEnableMode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static DvpEnableMode findByValue(int value) {
    switch (value) {
      case 0:
        return Off;
      case 1:
        return OnlyUploadFeatures;
      case 2:
        return Server;
      case 3:
        return Client;
      default:
        return null;
    }
  }
}
