package com.gallevo.sdk;

/**
 * Callback that receives the preview of a drive's type, or null if the SDK is not set up.
 */
public interface GallevoInternalDriveTypePreviewCallback {
  void onCompletion(GallevoInternalDriveTypePreview preview);
}
