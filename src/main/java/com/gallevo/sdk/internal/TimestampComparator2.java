package com.gallevo.sdk.internal;

import java.util.Comparator;

/**
 * Orders CallbackEvent objects by ascending timestamp; any other element type throws
 * ClassCastException.
 */
public final class TimestampComparator2<T> implements Comparator {
  @Override
  public final int compare(Object object1, Object object2) {
    Long timestamp1 = ((CallbackEvent) object1).getTimestamp();
    Long timestamp2 = ((CallbackEvent) object2).getTimestamp();
    // the same instance (or both null) compares as equal
    return timestamp1 == timestamp2 ? 0 : timestamp1.compareTo(timestamp2);
  }
}
