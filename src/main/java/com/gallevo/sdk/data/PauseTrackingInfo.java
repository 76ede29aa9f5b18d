/*
 * Describes one interval during which tracking was paused: when it paused and resumed, the reason
 * for each, and the device time zone ID. The upload size is derived from the length of that ID.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.AutoTrackingPauseState;
import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.PauseReason;

import java.util.TimeZone;

public class PauseTrackingInfo extends DataPoint {
  public long pausedAtTimestamp;
  public long resumedAtTimestamp;
  public PauseReason resumeTrackingReason;
  public AutoTrackingPauseState pauseTrackingReason;
  public String timezone;

  public PauseTrackingInfo() {}

  public PauseTrackingInfo(
      long pausedAtTimestamp,
      long resumedAtTimestamp,
      PauseReason resumeTrackingReason,
      AutoTrackingPauseState pauseTrackingReason) {
    this.pausedAtTimestamp = pausedAtTimestamp;
    this.resumedAtTimestamp = resumedAtTimestamp;
    this.resumeTrackingReason = resumeTrackingReason;
    this.pauseTrackingReason = pauseTrackingReason;
    // The time zone is read once, when the object is constructed. The no-argument constructor
    // leaves timezone null.
    this.timezone = TimeZone.getDefault().getID();
  }

  @Override
  public int uploadSizeBytes() {
    // For example, the ID "Europe/Berlin" has 13 characters and gives 33; a null timezone gives
    // 20.
    return this.timezone != null ? this.timezone.length() + 20 : 20;
  }
}
