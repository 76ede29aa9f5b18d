/*
 * Holds a warning's MeltaroIssueType together with a GallevoSettingWarning built from the
 * converted type in the constructor; both fields are final, so the public type and the internal
 * object stay in step.
 */
package com.meltaro.sdk.classes;

import app.sdk.mapping.SettingWarningConverter;

import androidx.annotation.Keep;

import com.gallevo.sdk.GallevoSettingWarning;

import runtime.KotlinIntrinsics;

/**
 * A setting warning of a given {@link MeltaroIssueType}.
 *
 * @constructor Creates an instance of this class.
 */
@Keep
public final class MeltaroSettingWarning {
  public static final SettingWarningConverter Convertor = new SettingWarningConverter();
  private final GallevoSettingWarning internalSettingWarning;
  private final MeltaroIssueType type;

  public MeltaroSettingWarning(MeltaroIssueType type) {
    // Checked first because the constructor dereferences type two lines below.
    KotlinIntrinsics.checkNotNullParameter(type, "type");
    this.type = type;
    this.internalSettingWarning = new GallevoSettingWarning(type.toInternalObject$sdk_release());
  }

  public final MeltaroIssueType getType() {
    return this.type;
  }

  public final GallevoSettingWarning returnInternalObject$sdk_release() {
    return this.internalSettingWarning;
  }
}
