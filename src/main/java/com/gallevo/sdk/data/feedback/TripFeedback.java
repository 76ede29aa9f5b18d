package com.gallevo.sdk.data.feedback;

import androidx.annotation.NonNull;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.TransportationMode;
import com.gallevo.sdk.internal.TravelerMode;

/**
 * Mutable TripFeedback class.
 */
public class TripFeedback extends DataPoint {

  // NOTE: Lets keep the timestamps first thing in the class
  public long tripTimestamp;

  public TransportationMode transportationMode;
  public TravelerMode travelerMode;
  public boolean falseTrip;

  /**
   * @return the size on upload of this class in bytes
   */
  @Override
  public int uploadSizeBytes() {
    // Fixed upload size, the same whatever the field values are.
    return 28;
  }

  @NonNull
  @Override
  public String toString() {
    // falseTrip is never printed. Timestamp 1000 gives "1000 - " followed by the transportation
    // mode, which prints as "null" when unset.
    StringBuilder builder =
        new StringBuilder().append(tripTimestamp).append(" - ").append(transportationMode);
    // The "/travelerMode" suffix appears only when a traveler mode is set.
    if (travelerMode != null) {
      builder.append("/").append(travelerMode);
    }
    return builder.toString();
  }
}
