package com.gallevo.sdk;

/**
 * Callback that receives the SDK's state, or null if the SDK is not set up.
 */
public interface GallevoStateCallback {
  void onComplete(GallevoState state);
}
