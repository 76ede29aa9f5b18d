package com.gallevo.sdk.internal;

/**
 * Log levels of the SDK log, most severe first: a level's value is at most a threshold's when it
 * is that level or more severe (LogFileUploader uploads so).
 */
public enum ClientLogLevel implements IntValued {
  Error(0),
  Warn(1),
  Info(2),
  Debug(3),
  Verbose(4);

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
        return Error;
      case 1:
        return Warn;
      case 2:
        return Info;
      case 3:
        return Debug;
      case 4:
        return Verbose;
      default:
        return null;
    }
  }
}
