package com.meltaro.sdk.classes;

import app.sdk.mapping.SettingErrorConverter;

import androidx.annotation.Keep;

import runtime.KotlinIntrinsics;

/**
 * A setting issue of a given {@link MeltaroIssueType}.
 *
 * @constructor Creates an instance of this class.
 */
@Keep
public class MeltaroSettingError {
  /**
   * One converter instance, created when the class loads and shared by all callers.
   */
  public static final SettingErrorConverter Convertor = new SettingErrorConverter();
  private final MeltaroIssueType type;

  public MeltaroSettingError(MeltaroIssueType type) {
    KotlinIntrinsics.checkNotNullParameter(type, "type");
    this.type = type;
  }

  /**
   * Left non-final so subclasses such as MeltaroResolvableError can return their own stored
   * type.
   */
  public MeltaroIssueType getType() {
    return this.type;
  }
}
