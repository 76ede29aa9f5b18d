package com.gallevo.sdk;

/**
 * Callback that receives the result of an operation of the SDK.
 */
public interface GallevoOperationCallback {
  void onCompletion(GallevoOperationResult result);
}
