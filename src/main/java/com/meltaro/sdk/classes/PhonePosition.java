package com.meltaro.sdk.classes;

import app.sdk.mapping.PhonePositionConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

/** Classifies the position of the phone inside the vehicle */
@Keep
public enum PhonePosition {
  MOUNT,
  UNKNOWN;
  public static final PhonePositionConverter Convertor = new PhonePositionConverter();

  /**
   * Each constant maps to the Gallevo constant of the same name; a constant added without a case
   * reaches default and throws.
   */
  public final com.gallevo.sdk.PhonePosition toInternalObject$sdk_release() {
    switch (this) {
      case MOUNT:
        return com.gallevo.sdk.PhonePosition.MOUNT;
      case UNKNOWN:
        return com.gallevo.sdk.PhonePosition.UNKNOWN;
      default:
        throw new UnmatchedBranchException(0, 0);
    }
  }
}
