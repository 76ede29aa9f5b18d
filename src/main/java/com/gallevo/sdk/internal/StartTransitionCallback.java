package com.gallevo.sdk.internal;

/**
 * Logs the transition request outcome. Failures log task.c() and are not retried.
 */
final class StartTransitionCallback implements N3.d_2 {
  private static final String TAG = "UserActivityManager$1";

  @Override
  public void onComplete(N3.i_2 task) {
    if (task.f()) {
      GallevoLogger
          .logDebugTagged(TAG, "onComplete",
              "START_ACTIVITY_TRANSITION Connected for ActivityTransition updates",
              new Object[0]);
    } else {
      GallevoLogger.logDebugWithThrowable(
          TAG, "onComplete",
          task.c(),
          "START_ACTIVITY_TRANSITION requestActivityTransitionUpdates failed"
      );
    }
  }
}
