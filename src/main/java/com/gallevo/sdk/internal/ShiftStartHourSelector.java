package com.gallevo.sdk.internal;

import kotlin.jvm.functions.Function1;

/**
 * Picks the start hour of a shift interval, the first sort key of BusinessHours' merge.
 */
final class ShiftStartHourSelector implements Function1<ShiftInterval, Comparable<?>> {
    static final ShiftStartHourSelector INSTANCE = new ShiftStartHourSelector();

    @Override
    public Comparable<?> invoke(ShiftInterval interval) {
        return interval.getStartTime().getHour();
    }
}
