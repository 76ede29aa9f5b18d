package com.gallevo.sdk.internal;

/**
 * Lets a scheduler run UserActivityManager.reconnectIfRequested for the captured manager.
 */
final class OwnerRunnable implements Runnable {

  final UserActivityManager manager;

  public OwnerRunnable(UserActivityManager userActivityManager) {
    this.manager = userActivityManager;
  }

  @Override
  public final void run() {
      UserActivityManager.reconnectIfRequested(this.manager);
  }
}
