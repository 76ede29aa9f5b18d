package com.gallevo.sdk.internal;

/** Log levels of the SDK log, lowest first. */
public enum ClientLogLevel implements IntValued {
  Verbose(0),
  Debug(1),
  Info(2),
  Warn(3),
  Error(4);

  public final int value;

  ClientLogLevel(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static ClientLogLevel findByValue(int value) {
    switch (value) {
      case 0:
        return Verbose;
      case 1:
        return Debug;
      case 2:
        return Info;
      case 3:
        return Warn;
      case 4:
        return Error;
      default:
        return null;
    }
  }
}
