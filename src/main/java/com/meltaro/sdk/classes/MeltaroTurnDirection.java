package com.meltaro.sdk.classes;

import app.sdk.mapping.TurnDirectionConverter;

import errors.UnmatchedBranchException;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoTurnDirection;

/** Turn direction. */
@Keep
public enum MeltaroTurnDirection {
  LEFT,
  RIGHT;

  public static final TurnDirectionConverter Convertor = new TurnDirectionConverter();

  /**
   * Each constant maps to the Gallevo constant of the same name; a constant added without a case
   * reaches default and throws.
   */
  public final GallevoTurnDirection toInternalObject$sdk_release() {
    switch (this) {
      case LEFT:
        return GallevoTurnDirection.LEFT;
      case RIGHT:
        return GallevoTurnDirection.RIGHT;
      default:
        throw new UnmatchedBranchException(0, 0);
    }
  }
}
