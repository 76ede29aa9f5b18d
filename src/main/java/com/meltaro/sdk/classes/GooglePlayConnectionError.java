/*
 * Wraps a Google Play Services ConnectionResult as a setting error whose type is always
 * GOOGLE_PLAY_CONNECTION_ERROR, so callers can inspect the failed connection through the getter.
 */
package com.meltaro.sdk.classes;

import androidx.annotation.Keep;

import com.google.android.gms.common.ConnectionResult;
import runtime.KotlinIntrinsics;

/** An issue that happened with Google Play connection */
@Keep
public final class GooglePlayConnectionError extends MeltaroSettingError {

  public GooglePlayConnectionError(ConnectionResult connectionResult) {
    super(MeltaroIssueType.GOOGLE_PLAY_CONNECTION_ERROR);
    // The check runs after super(), so a null argument throws and the stored field is never null
    // on a constructed instance.
    KotlinIntrinsics.checkNotNullParameter(connectionResult, "connectionResult");
    this.connectionResult = connectionResult;
  }

  private final ConnectionResult connectionResult;

  public final ConnectionResult getConnectionResult() {
    return this.connectionResult;
  }
}
