package com.meltaro.sdk.classes;

import mapping.UserModeConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoUserMode;

/**
 * Represents the current mode of the user. Can be the driver driving the vehicle or a passenger
 * traveling in the vehicle.
 */
@Keep
public enum MeltaroUserMode {
  DRIVER,
  PASSENGER;
  public static final UserModeConverter Convertor = new UserModeConverter();

  /**
   * Each constant maps to the Gallevo constant of the same name; a constant added here without a
   * matching case reaches default and throws.
   */
  public final GallevoUserMode toInternalObject$sdk_release() {
    switch (this) {
      case DRIVER:
        return GallevoUserMode.DRIVER;
      case PASSENGER:
        return GallevoUserMode.PASSENGER;
      default:
        throw new UnmatchedBranchException(0, 0);
    }
  }
}
