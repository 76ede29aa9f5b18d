/*
 * Holds the state of a suspended startNearbyBeaconsScan call of NearbyBeaconsScanner between
 * resumptions. The fields keep its working values and label records where to continue.
 * invokeSuspend stores the resumed result and re-enters scanNearbyBeacons with this object as the
 * continuation.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import java.util.HashMap;
import kotlin.jvm.internal.Ref;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.gallevo.sdk.bluetoothdata.ble.NearbyBeaconsScanner", f = "NearbyBeaconsScanner.kt", l = 128, m = "startNearbyBeaconsScan")
final class NearbyScanContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    NearbyBeaconsScanner scanner;
    Context context;
    kotlin.jvm.internal.Ref.BooleanRef scanOutcome;
    Ref.ObjectRef<Object> scanState;
    HashMap results;
    NearbyBeaconsScanCallback callback;
    int counter;
    Object result;
    int label;
    /**
     * The scanner whose scan is resumed, passed to scanNearbyBeacons on each resumption.
     */
    final NearbyBeaconsScanner owner;

    public NearbyScanContinuation(NearbyBeaconsScanner owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks the continuation as resumed
        this.label |= 0x80000000;
        return NearbyBeaconsScanner.scanNearbyBeacons(this.owner, null, null, 0, 0, this);
    }
}
