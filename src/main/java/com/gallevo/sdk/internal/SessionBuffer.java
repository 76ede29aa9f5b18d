/*
 * Holds a mutable state code, a timestamp and a list of trip records, starting at state 1,
 * timestamp -1 and no records.
 */
package com.gallevo.sdk.internal;

import java.util.ArrayList;

final class SessionBuffer {
  public int state;
  public long timestamp;
  public ArrayList<TripRecord> items;

  public SessionBuffer() {
    this.state = 1;
    this.timestamp = -1L;
    this.items = new ArrayList<TripRecord>();
  }
}
