/*
 * Logs the result of the transition-update request that UserActivityManager.startTransitionUpdates
 * enqueues: a debug line on success, and the task's exception on failure.
 */
package com.gallevo.sdk.internal;

final class StartTransitionCallback implements tasks.OnCompleteListener {
  private static final String TAG = "UserActivityManager$1";

  @Override
  public void onComplete(tasks.Task task) {
    if (task.isSuccessful()) {
      GallevoLogger
          .logDebugTagged(TAG, "onComplete",
              "START_ACTIVITY_TRANSITION Connected for ActivityTransition updates",
              new Object[0]);
    } else {
      GallevoLogger.logDebugWithThrowable(
          TAG, "onComplete",
          task.getException(),
          "START_ACTIVITY_TRANSITION requestActivityTransitionUpdates failed"
      );
    }
  }
}
