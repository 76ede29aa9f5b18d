/*
 * Wraps the paging base iterator, built from a data store, data class and start and end
 * timestamps, casting each result of the inherited next() to T and keeping it so getCurrent()
 * returns the point last handed out.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class GpsAccuracyIterator<T extends GPS> extends PagedDataIterator {
  private final boolean filterByAccuracy;
  /**
   * Null until next() first runs.
   */
  private T current;

  public GpsAccuracyIterator(DataStore dataStore, long startTimestamp, long endTimestamp, boolean filterByAccuracy, Class dataClass) {
    super(dataStore, dataClass, startTimestamp, endTimestamp);
    this.filterByAccuracy = filterByAccuracy;
    this.current = null;
  }

  // True for points whose horizontal accuracy is worse than 65 when filtering is on
  @Override
  public final boolean matches(DataPoint point) {
    GPS gps = (GPS)point;
    return this.filterByAccuracy && gps.horizontalAccuracy > 65;
  }

  public final T getCurrent() {
    return this.current;
  }

  @Override
  public final T next() {
    this.current = (T)super.next();
    return this.current;
  }
}
