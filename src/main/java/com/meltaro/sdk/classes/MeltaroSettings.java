package com.meltaro.sdk.classes;

import app.sdk.mapping.SettingsConverter;

import androidx.annotation.Keep;

import java.util.List;

import runtime.KotlinIntrinsics;

/**
 * Holds the setting errors and warnings of the device.
 *
 * @constructor Creates an instance of this class.
 */
@Keep
public final class MeltaroSettings {
  public static final SettingsConverter Convertor = new SettingsConverter();
  private final List<MeltaroSettingError> errors;
  private final List<MeltaroSettingWarning> warnings;

  public MeltaroSettings(
      List<? extends MeltaroSettingError> errors, List<MeltaroSettingWarning> warnings) {
    KotlinIntrinsics.checkNotNullParameter(errors, "errors");
    KotlinIntrinsics.checkNotNullParameter(warnings, "warnings");
    // Unchecked cast: a list of any error subtype is stored as a list of the base type. Both lists
    // are kept by reference, so later changes by the caller show through the getters.
    this.errors = (List<MeltaroSettingError>) errors;
    this.warnings = warnings;
  }

  /**
   * Returns list of setting errors.
   *
   * @return list of {@linkplain MeltaroSettingError}
   */
  public final List<MeltaroSettingError> getErrors() {
    // Returns the stored list itself; nothing is copied or wrapped.
    return this.errors;
  }

  /**
   * Returns list of setting warnings.
   *
   * @return list of {@linkplain MeltaroSettingWarning}
   */
  public final List<MeltaroSettingWarning> getWarnings() {
    return this.warnings;
  }
}
