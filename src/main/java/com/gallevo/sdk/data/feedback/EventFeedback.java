package com.gallevo.sdk.data.feedback;

import androidx.annotation.NonNull;

import com.gallevo.sdk.internal.EventType;
import com.gallevo.sdk.internal.DataPoint;

/**
 * Mutable EventFeedback class.
 */
public class EventFeedback extends DataPoint {

  // NOTE: Lets keep the timestamps ordered this way
  public long eventTimestamp;
  public long tripTimestamp;

  public EventType eventType;
  public boolean falseEvent;

  /**
   * @return the size on upload of this class in bytes
   */
  @Override
  public int uploadSizeBytes() {
    // Fixed upload size, the same whatever the field values are.
    return 32;
  }

  @NonNull
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Format is "eventTimestamp@tripTimestamp eventType falseEvent". Timestamps 1500 and 1000
    // start it as "1500@1000", and a null eventType prints as "null".
    builder.append(eventTimestamp).append("@").append(tripTimestamp);
    builder.append(" ").append(eventType);
    builder.append(" ").append(falseEvent);
    return builder.toString();
  }
}
