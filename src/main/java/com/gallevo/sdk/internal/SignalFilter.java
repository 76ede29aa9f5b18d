/*
 * Groups (timestamp, speed) samples into moving segments, keeping the open segment and the most
 * recently closed one; getActiveSegment returns whichever is long enough.
 */
package com.gallevo.sdk.internal;

import android.text.format.DateUtils;

public final class SignalFilter {

  /**
   * After any update at most one of these two fields is non-null.
   */
  private GpsState previousSegment;
  private GpsState currentSegment;

  public SignalFilter() {
    previousSegment = null;
    currentSegment = null;
  }

  private static final double MOVING_SPEED_THRESHOLD = 0.2; // m/s
  /**
   * 30 * 1000 / 2 = 15,000 ms; a closed segment reopens if movement resumes within this span of
   * its last moving sample.
   */
  private static final long SEGMENT_SPAN_THRESHOLD = 30 * DateUtils.SECOND_IN_MILLIS / 2;
  private static final long MIN_MOVING_DURATION_THRESHOLD = 3000;

  public void update(long timestamp, double speed) {
    // Speed must exceed 0.2; exactly 0.2 counts as stopped.
    if (speed > MOVING_SPEED_THRESHOLD) {
      if (currentSegment == null && previousSegment == null) {
        currentSegment = new GpsState();
        currentSegment.lastTimestamp = timestamp;
      } else if (currentSegment == null) {
        // A closed segment last moving at 10,000 ms resumes for a sample at 24,000 ms, but one at
        // 26,000 ms starts a new segment.
        if (timestamp - previousSegment.previousTimestamp > SEGMENT_SPAN_THRESHOLD) {
          currentSegment = new GpsState();
          currentSegment.lastTimestamp = timestamp;
        } else {
          currentSegment = previousSegment;
        }
        previousSegment = null;
      }
      currentSegment.previousTimestamp = timestamp;
    } else {
      if (currentSegment != null) {
        previousSegment = currentSegment;
        currentSegment = null;
      }
    }
  }

  public GpsState getActiveSegment() {
    if (currentSegment != null && isValidSegment(currentSegment)) {
      return currentSegment;
    } else if (isValidSegment(previousSegment)) {
      return previousSegment;
    } else {
      return null;
    }
  }

  private boolean isValidSegment(GpsState segment) {
    // Started at 1,000 and last at 4,000 is invalid; last at 4,001 is valid.
    return (segment != null &&
        segment.previousTimestamp - segment.lastTimestamp > MIN_MOVING_DURATION_THRESHOLD);
  }

}
