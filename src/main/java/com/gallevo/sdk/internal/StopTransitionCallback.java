package com.gallevo.sdk.internal;

/**
 * Logs the transition removal outcome. Failures are only logged.
 */
final class StopTransitionCallback implements N3.d_2 {
  private static final String TAG = "UserActivityManager$2";

  @Override
  public void onComplete(N3.i_2 task) {
    if (task.f()) {
      GallevoLogger
          .logDebugTagged(TAG, "onComplete",
              "Disconnected for ActivityTransition updates",
              new Object[0]);
    } else {
      GallevoLogger.logDebugWithThrowable(
          TAG, "onComplete",
          task.c(),
          "removeActivityTransitionUpdates failed");
    }
  }
}
