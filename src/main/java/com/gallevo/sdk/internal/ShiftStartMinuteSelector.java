package com.gallevo.sdk.internal;

import kotlin.jvm.functions.Function1;

/**
 * Picks the start minute of a shift interval, the second sort key of BusinessHours' merge.
 */
final class ShiftStartMinuteSelector implements Function1<ShiftInterval, Comparable<?>> {
    static final ShiftStartMinuteSelector INSTANCE = new ShiftStartMinuteSelector();

    @Override
    public Comparable<?> invoke(ShiftInterval interval) {
        return interval.getStartTime().getMinutes();
    }
}
