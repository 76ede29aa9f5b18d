/*
 * Wraps a RawMotionManager built by ServiceFactory around a MotionForwarder, so sensor callbacks
 * reach the given TripProcessor. Start and stop are guarded by a started flag, so each call takes
 * effect only when it changes the state, and repeated calls are logged and ignored.
 */
package com.gallevo.sdk.internal;

import static com.gallevo.sdk.internal.GallevoLogger.logDebugTagged;

import android.content.Context;

import com.gallevo.sdk.manager.TripProcessor;

/**
 * Starts and stops the collection of motion data for accident detection.
 */
public final class CollisionMotionManager{
  private static final String LOGTAG = "CollisionMotionManager";

  private RawMotionManager motionSensor;
  /**
   * True between a successful start and the next stop, which forces start and stop calls to
   * alternate.
   */
  private boolean started;

  public CollisionMotionManager(Context context, TripProcessor tripProcessor) {
     this.motionSensor = ServiceFactory.createSessionManager(context,
                                                             new MotionForwarder(tripProcessor));
  }

  public void startMotionUpdates() {
    if (started) {
      logDebugTagged(LOGTAG, "startMotionUpdates", "Cannot restart CollisionMotionManager");
      return;
    }

    this.motionSensor.start();
    started = true;
    logDebugTagged(LOGTAG, "startMotionUpdates", "Started motion updates for accident detection");
  }

  public void stopMotionUpdates() {
    if (!started) {
      logDebugTagged(LOGTAG, "stopMotionUpdates", "Cannot stop, Accident motion manager not started.");
      return;
    }

    this.motionSensor.stop();
    started = false;
    logDebugTagged(LOGTAG, "stopMotionUpdates", "Stopped motion updates for accident detection");
  }
}
