/*
 * Orders LocationPointWithTimestamp objects by ascending timestampMillis, treating equal times as
 * equal; any other element type throws ClassCastException.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.LocationPointWithTimestamp;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
    public TimestampComparator() {}

    @Override
    public int compare(Object left, Object right) {
        LocationPointWithTimestamp locationPointLeft = (LocationPointWithTimestamp)left;
        LocationPointWithTimestamp locationPointRight = (LocationPointWithTimestamp)right;
        // Uses < and == rather than subtraction, so large long gaps cannot overflow the sign.
        return locationPointLeft.timestampMillis < locationPointRight.timestampMillis ? -1 : locationPointLeft.timestampMillis == locationPointRight.timestampMillis ? 0 : 1;
    }
}
