package com.gallevo.sdk.internal;

/** The "code" of the error object in a 400 reply of the authentication server. */
public enum ErrorCode implements IntValued {
  RegionUnsupported(0),
  UserDeprovisioned(1);

  public final int value;

  ErrorCode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /** Null for a value with no constant. */
  public static ErrorCode findByValue(int value) {
    switch (value) {
      case 0:
        return RegionUnsupported;
      case 1:
        return UserDeprovisioned;
      default:
        return null;
    }
  }
}
