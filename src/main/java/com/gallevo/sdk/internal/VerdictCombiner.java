package com.gallevo.sdk.internal;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Two-argument function that merges two trip verdicts into one.
 */
final class VerdictCombiner extends Lambda implements Function2 {
    public static final VerdictCombiner INSTANCE = new VerdictCombiner();

    public VerdictCombiner() {
        super(2);
    }

    @Override
    public final Object invoke(Object tripType, Object tripType2) {
        TripType dvpVerdict = (TripType) tripType;
        TripType ptcVerdict = (TripType) tripType2;
        // Both verdicts must be non-null, otherwise this throws before any comparison.
        Intrinsics.checkNotNullParameter(dvpVerdict, "dvpVerdict");
        Intrinsics.checkNotNullParameter(ptcVerdict, "ptcVerdict");
        // The PTC verdict wins unless it is Drive, in which case the DVP verdict is used.
        return ptcVerdict != TripType.Drive ? ptcVerdict : dvpVerdict;
    }
}
