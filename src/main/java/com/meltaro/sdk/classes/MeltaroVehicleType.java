package com.meltaro.sdk.classes;

import app.sdk.mapping.VehicleTypeConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoVehicleType;

/** The physical vehicle type. */
@Keep
public enum MeltaroVehicleType {
  CAR,
  MOTORCYCLE;
  public static final VehicleTypeConverter Convertor = new VehicleTypeConverter();

  /**
   * Each constant maps to the Gallevo constant of the same name; a constant added without a case
   * reaches default and throws.
   */
  public final GallevoVehicleType toInternalObject$sdk_release() {
    switch (this) {
      case CAR:
        return GallevoVehicleType.CAR;
      case MOTORCYCLE:
        return GallevoVehicleType.MOTORCYCLE;
      default:
        throw new UnmatchedBranchException(0, 0);
    }
  }
}
