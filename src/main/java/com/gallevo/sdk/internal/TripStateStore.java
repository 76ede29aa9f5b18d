/*
 * Keeps trip-level values in a string-keyed map, one key per value, with typed getters that cast
 * on the way out; each getter returns null until its setter has run.
 */
package com.gallevo.sdk.internal;

import java.util.HashMap;

public final class TripStateStore {
  private HashMap<String, Object> values;

  public TripStateStore() {
    values = new HashMap<>();
  }

  public final Integer getTripStartReason() {
    return (Integer) values.get("kTripStartReason");
  }

  /**
   * The int is boxed to Integer and the long below to Long, matching the getters' casts.
   */
  public final void setTripStartReason(int value) {
    values.put("kTripStartReason", value);
  }

  public final void setMaybeTripStartTimestamp(long value) {
    values.put("kMaybeTripStartTimestamp", value);
  }

  public final void setTripStartLocation(Object value) {
    values.put("kTripStartLocation", value);
  }

  public final void setTripEndReason(String value) {
    values.put("kTripEndReason", value);
  }

  public final Long getMaybeTripStartTimestamp() {
    return (Long) values.get("kMaybeTripStartTimestamp");
  }

  public final Object getTripStartLocation() {
    return values.get("kTripStartLocation");
  }

  public final String getTripEndReason() {
    return (String) values.get("kTripEndReason");
  }
}
