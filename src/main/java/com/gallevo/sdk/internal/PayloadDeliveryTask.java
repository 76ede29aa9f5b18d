/*
 * Runnable that passes a serialized payload, a data store and a trip to the analyzer's
 * replayWithSpeedLimit when it runs.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Trip;

final class PayloadDeliveryTask implements Runnable {
    final PostTripAnalyzer sender;
    final byte[] payload;
    final DataStore callback;
    final Trip trip;

    public PayloadDeliveryTask(
        PostTripAnalyzer sender,
        byte[] serializedPayload,
        DataStore callback,
        Trip monitor) {
        this.sender = sender;
        this.payload = serializedPayload;
        this.callback = callback;
        this.trip = monitor;
    }

    @Override
    public final void run() {
        // An empty payload is passed as null rather than as a zero-length array.
        if (payload.length == 0) {
            sender.replayWithSpeedLimit((byte[]) null, callback, trip);
        } else {
            sender.replayWithSpeedLimit(payload, callback, trip);
        }
    }
}
