package com.gallevo.sdk.internal;

import java.util.Comparator;

/**
 * Orders SdkCallback objects by ascending timestamp; any other element type throws
 * ClassCastException.
 */
public final class TimestampComparator2<T> implements Comparator {
  @Override
  public final int compare(Object object1, Object object2) {
    Long timestamp1 = ((SdkCallback) object1).getTimestamp();
    Long timestamp2 = ((SdkCallback) object2).getTimestamp();
    // the same instance (or both null) compares as equal
    return timestamp1 == timestamp2 ? 0 : timestamp1.compareTo(timestamp2);
  }
}
