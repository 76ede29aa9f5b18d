package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.GallevoOperationResult;

/**
 * A callback that forwards results to activity manager.
 */
public final class DispatchCallback implements GallevoOperationCallback {
  public final OperationHandler handler;
  public final int kind;

  public DispatchCallback(OperationHandler handler, int kind) {
    this.kind = kind;
    this.handler = handler;
  }

  @Override
  public void onCompletion(GallevoOperationResult result) {
    // Kind 0 goes to the transition-result handler, 25-27 to the stop/teardown loggers. Every other
    // value, negative ones included, goes to the activity-result handler.
    switch (kind) {
      case 0:
        OperationHandler.onStartTransitionResult(handler, result);
        break;
      case 25:
        OperationHandler.onStopTransitionResult(result);
        break;
      case 26:
        OperationHandler.onStopActivityResult(result);
        break;
      case 27:
        OperationHandler.onTeardownActivityResult(result);
        break;
      default:
        OperationHandler.onStartActivityResult(handler, result);
        break;
    }
  }
}
