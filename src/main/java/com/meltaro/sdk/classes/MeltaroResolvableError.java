package com.meltaro.sdk.classes;

import android.content.Intent;

import androidx.annotation.Keep;

import runtime.KotlinIntrinsics;

/** A setting error that comes with an {@link Intent} to resolve it. */
@Keep
public final class MeltaroResolvableError extends MeltaroSettingError {
  /**
   * Kept alongside the superclass copy so the overridden getType can return it; both hold the same
   * value.
   */
  private final MeltaroIssueType type;
  private final Intent navigableIntent;

  /**
   * Constructor.
   *
   * @param type - {@linkplain MeltaroIssueType} representing type of the setting issue
   * @param navigableIntent navigable {@link Intent} to resolve the issue
   */
  public MeltaroResolvableError(MeltaroIssueType type, Intent navigableIntent) {
    // super(type) runs before the checks below, but the superclass constructor checks type itself,
    // so a null type still throws.
    super(type);
    KotlinIntrinsics.checkNotNullParameter(type, "type");
    KotlinIntrinsics.checkNotNullParameter(navigableIntent, "navigableIntent");
    this.type = type;
    this.navigableIntent = navigableIntent;
  }

  /**
   * Returns the navigable {@link Intent} to resolve the issue
   *
   * @return {@link Intent}
   */
  public final Intent getNavigableIntent() {
    return navigableIntent;
  }

  @Override
  public MeltaroIssueType getType() {
    return type;
  }
}
