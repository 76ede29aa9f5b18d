package com.gallevo.sdk.internal;

import android.content.Context;

import androidx.annotation.Nullable;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Arrays;

/**
 * Contains response for {@link GallevoUtils#authenticate(Context, GallevoConfiguration, String)}
 * and {@link #createAuthenticateResponse(Context, GallevoSharedPreferences, GallevoConfiguration, String)}
 */
public final class GallevoAuthenticateResponse {
  /**
   * Contains the binary SDK configuration
   */
  public byte[] sdkConfig;

  /**
   * Contains various authentication status code
   */
  public AuthStatus sdkAuthStatusCode;

  /**
   * Returns {@code true} if authentication call is made over the network
   */
  public boolean isNetworkResponse = false;

  public GallevoAuthenticateResponse(byte[] sdkConfig,
                               AuthStatus sdkAuthStatusCode){
    this.sdkConfig = sdkConfig;
    this.sdkAuthStatusCode = sdkAuthStatusCode;
  }

  /**
   * Authenticates over the network unless the stored SDK configuration can be reused.
   * Returns {@code null} if the stored SDK configuration is missing.
   */
  public static GallevoAuthenticateResponse createAuthenticateResponse(
          final Context context,
          final GallevoSharedPreferences sharedPreferences,
          final GallevoConfiguration configuration,
          final String deviceId) {
    GallevoAuthenticateResponse response;
    boolean isNetworkResponse = true;

    // Any of the three conditions forces a network call: stored config below the minimum version,
    // a changed configuration, or no recorded successful authentication.
    if (!CleanupConfigParser.isAboveMinVersion(sharedPreferences.getSdkConfig())
            || !GallevoUtils.isSameConfiguration(configuration,
            sharedPreferences.getGallevoConfiguration())
            || sharedPreferences.getLastAuthenticationSuccessTimestamp() == null) {
      //authentication check
      response = GallevoUtils.authenticate(context, configuration, deviceId);
    } else {
      //previous SDK configuration check
      if (sharedPreferences.getSdkConfig() == null) {
        return null;
      }
      isNetworkResponse = false;
      // Reuses the stored binary config and reports OK without contacting the server.
      response = new GallevoAuthenticateResponse(
              sharedPreferences.getBinarySdkConfig(),
              AuthStatus.OK);
    }
    response.isNetworkResponse = isNetworkResponse;
    return response;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if ((obj instanceof GallevoAuthenticateResponse)) {
      GallevoAuthenticateResponse that = (GallevoAuthenticateResponse) obj;
      // Configs are compared by content, and two null configs count as equal; isNetworkResponse is
      // not compared.
      return (sdkAuthStatusCode == that.sdkAuthStatusCode) && Arrays.equals(sdkConfig,
              that.sdkConfig);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = (sdkAuthStatusCode != null
            ? sdkAuthStatusCode.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(sdkConfig);
    return result;
  }

  @Override
  public String toString() {
    return "GallevoAuthenticateResponse{" +
            "sdkAuthStatusCode=" + sdkAuthStatusCode +
            ", sdkConfig=" + CleanupConfigParser.fromBinary(sdkConfig) +
            ", isNetworkResponse=" + isNetworkResponse +
            '}';
  }
}
