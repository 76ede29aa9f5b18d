/*
 * Wraps a GooglePlaySettingsResult as a setting error fixed to type GOOGLE_PLAY_SETTINGS_ERROR;
 * the result is stored once at construction and read back through its getter.
 */
package com.meltaro.sdk.classes;

import playsettings.GooglePlaySettingsResult;

import androidx.annotation.Keep;

import runtime.KotlinIntrinsics;

/** An issue that happened with Google Play Settings */
@Keep
public final class GooglePlaySettingsError extends MeltaroSettingError {
  public GooglePlaySettingsError(GooglePlaySettingsResult googlePlaySettingsResult) {
    super(MeltaroIssueType.GOOGLE_PLAY_SETTINGS_ERROR);
    // Rejects a null result before it is stored, so getGooglePlaySettingsResult never returns null
    // on a constructed instance.
    KotlinIntrinsics.checkNotNullParameter(googlePlaySettingsResult, "googlePlaySettingsResult");
    this.googlePlaySettingsResult = googlePlaySettingsResult;
  }

  private final GooglePlaySettingsResult googlePlaySettingsResult;

  public final GooglePlaySettingsResult getGooglePlaySettingsResult() {
    return this.googlePlaySettingsResult;
  }
}
