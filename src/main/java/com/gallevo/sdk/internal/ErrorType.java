package com.gallevo.sdk.internal;

/** The "type" of the error object in a 400 reply of the authentication server. */
public enum ErrorType implements IntValued {
  Unresolvable(0);

  public final int value;

  ErrorType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static ErrorType findByValue(int value) {
    switch (value) {
      case 0:
        return Unresolvable;
      default:
        return null;
    }
  }
}
