/*
 * Used by SpeedSmoother.getSpeedP99 to sort points; equal speeds give 0, and any comparison
 * involving NaN gives 1.
 */
package com.gallevo.sdk.internal;

import java.util.Comparator;

/**
 * Orders TripStartLocation points by estimated speed in ascending order.
 */
final class SpeedComparator implements Comparator {
    public SpeedComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        double d = ((TripStartLocation) first).estimatedSpeed;
        double d2 = ((TripStartLocation) second).estimatedSpeed;
        if (d < d2) {
            return -1;
        }
        return d == d2 ? 0 : 1;
    }
}
