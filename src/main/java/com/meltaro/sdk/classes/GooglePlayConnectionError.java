package com.meltaro.sdk.classes;

import androidx.annotation.Keep;

import playconnection.GooglePlayConnectionResult;
import runtime.KotlinIntrinsics;

/** An issue that happened with Google Play connection */
@Keep
public final class GooglePlayConnectionError extends MeltaroSettingError {

  /**
   * The issue type is always GOOGLE_PLAY_CONNECTION_ERROR; callers supply only the connection
   * result, which must be non-null.
   */
  public GooglePlayConnectionError(GooglePlayConnectionResult connectionResult) {
    super(MeltaroIssueType.GOOGLE_PLAY_CONNECTION_ERROR);
    KotlinIntrinsics.checkNotNullParameter(connectionResult, "connectionResult");
    this.connectionResult = connectionResult;
  }

  private final GooglePlayConnectionResult connectionResult;

  public final GooglePlayConnectionResult getConnectionResult() {
    return this.connectionResult;
  }
}
