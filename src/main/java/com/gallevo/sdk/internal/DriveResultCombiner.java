package com.gallevo.sdk.internal;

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
        O5.d_2 dvpResult = (O5.d_2) dvpArg;
        O5.d_2 ptcResult = (O5.d_2) ptcArg;
        Intrinsics.checkNotNullParameter(dvpResult, "dvpResult");
        Intrinsics.checkNotNullParameter(ptcResult, "ptcResult");
        TripType tripType = TripType.Drive;
        Object ptcValue = ptcResult.a;
        Object ptcTrip = ptcResult.b;
        Boolean ptcFlag = (Boolean) ptcValue;
        if (ptcTrip == tripType) {
            return Boolean.valueOf(ptcFlag.booleanValue() && ((Boolean) dvpResult.a).booleanValue());
        }
        return ptcFlag;
    }
}
