package com.gallevo.sdk.internal;

/** The outcome of the SDK-key authentication, as SdkApiClient.authenticate reads the reply. */
public enum AuthStatus {
  OK,
  INVALID_SDK_KEY,
  REGION_UNSUPPORTED,
  USER_DEPROVISIONED,
  NETWORK_NOT_AVAILABLE
}
