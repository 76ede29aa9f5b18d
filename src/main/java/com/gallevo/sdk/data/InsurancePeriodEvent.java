/*
 * Records an event of some type against an insurance period at a given timestamp. It reports a
 * fixed upload size of 20 bytes, and equality compares timestamp, eventType and period on top of
 * the superclass check.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.InsurancePeriod;
import com.gallevo.sdk.internal.InsurancePeriodEventType;

public class InsurancePeriodEvent extends DataPoint {
  // Insurance period information.
  public InsurancePeriod period;
  public InsurancePeriodEventType eventType;

  public InsurancePeriodEvent() {}

  public InsurancePeriodEvent(
      InsurancePeriod period, long timestamp, InsurancePeriodEventType eventType) {
    this.period = period;
    this.timestamp = timestamp;
    this.eventType = eventType;
  }

  public InsurancePeriodEventType getEventType() {
    return this.eventType;
  }

  public InsurancePeriod getPeriod() {
    return this.period;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so no subclass instance compares equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    InsurancePeriodEvent that = (InsurancePeriodEvent) o;

    if (timestamp != that.timestamp) {
      return false;
    }
    if (eventType != that.eventType) {
      return false;
    }
    // period is compared by identity, so two events holding equal but distinct period objects are
    // not equal.
    return period == that.period;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Only eventType and period are mixed in here. Leaving timestamp out still gives equal events
    // equal hashes.
    result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
    result = 31 * result + (period != null ? period.hashCode() : 0);
    return result;
  }

  @Override
  public int uploadSizeBytes() {
    return 20;
  }
}
