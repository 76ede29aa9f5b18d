/*
 * Logs the result of the removal task that UserActivityManager.stopTransitionUpdates enqueues,
 * with the task's exception when it failed.
 */
package com.gallevo.sdk.internal;

final class StopTransitionCallback implements tasks.OnCompleteListener {
  private static final String TAG = "UserActivityManager$2";

  @Override
  public void onComplete(tasks.Task task) {
    if (task.isSuccessful()) {
      GallevoLogger
          .logDebugTagged(TAG, "onComplete",
              "Disconnected for ActivityTransition updates",
              new Object[0]);
    } else {
      GallevoLogger.logDebugWithThrowable(
          TAG, "onComplete",
          task.getException(),
          "removeActivityTransitionUpdates failed");
    }
  }
}
