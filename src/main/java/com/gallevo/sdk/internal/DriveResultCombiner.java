/*
 * Combines two results, each a pair of a Boolean flag and a trip type, into one Boolean flag; the
 * shared INSTANCE serves as a ready two-argument function.
 */
package com.gallevo.sdk.internal;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

final class DriveResultCombiner extends Lambda<Object> implements Function2<Object, Object, Object> {
    public static final DriveResultCombiner INSTANCE = new DriveResultCombiner();

    public DriveResultCombiner() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object dvpArg, Object ptcArg) {
        Pair<?, ?> dvpResult = (Pair<?, ?>) dvpArg;
        Pair<?, ?> ptcResult = (Pair<?, ?>) ptcArg;
        Intrinsics.checkNotNullParameter(dvpResult, "dvpResult");
        Intrinsics.checkNotNullParameter(ptcResult, "ptcResult");
        TripType tripType = TripType.Drive;
        Object ptcValue = ptcResult.getFirst();
        Object ptcTrip = ptcResult.getSecond();
        Boolean ptcFlag = (Boolean) ptcValue;
        // The first pair's flag counts only when the second pair's trip type is Drive: flags true
        // and false then give false; for any other trip type the second flag is returned
        // unchanged.
        if (ptcTrip == tripType) {
            return Boolean.valueOf(ptcFlag.booleanValue() && ((Boolean) dvpResult.getFirst()).booleanValue());
        }
        return ptcFlag;
    }
}
