package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.manager.TripProcessor;

/**
 * What the trip states ask about the running trip (valid, low displacement, walking, paused),
 * answered by the trip processor and the pause settings. The states also wait on it as a lock
 * while a transition is applied.
 */
public final class DetectionContext {
  private final TripProcessor tripProcessor;
  private final Context context;

  public DetectionContext(TripProcessor tripProcessor, Context context) {
    this.tripProcessor = tripProcessor;
    this.context = context;
  }

  /** The trip-valid verdict of the trip end detector (true until it decides otherwise). */
  public boolean isValidTrip() {
    return tripProcessor.isTripEndPending();
  }

  /** The stop tracker finds the trip not moving away. */
  public boolean hasLowDisplacement() {
    return tripProcessor.isTripEnded();
  }

  public boolean isWalking() {
    return tripProcessor.isWalking2();
  }

  public boolean isPaused() {
    return PauseManager.Companion.isAutoTripTrackingPaused(context);
  }
}
