package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.GallevoOperationResult;

/**
 * A callback that forwards results to activity manager.
 */
public final class DispatchCallback implements GallevoOperationCallback {
  public final HmsActivityManager handler;
  public final int kind;

  public DispatchCallback(HmsActivityManager handler, int kind) {
    this.kind = kind;
    this.handler = handler;
  }

  @Override
  public void onCompletion(GallevoOperationResult result) {
    // Kind 0 goes to the transition-result handler. Every other value, negative ones included,
    // goes to the activity-result handler.
    switch (kind) {
      case 0:
        HmsActivityManager.onStartTransitionResult(handler, result);
        break;
      default:
        HmsActivityManager.onStartActivityResult(handler, result);
        break;
    }
  }
}
