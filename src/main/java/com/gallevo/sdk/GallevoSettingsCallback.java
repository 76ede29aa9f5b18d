package com.gallevo.sdk;

/**
 * Callback that receives the SDK's settings, or null if the SDK is not set up.
 */
public interface GallevoSettingsCallback {
  void onComplete(GallevoSettings settings);
}
