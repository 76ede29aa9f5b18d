/*
 * Merges three separate streams of GPS, motion and screen tap events, each assumed to arrive in
 * time order, into one stream ordered by timestamp. Each arriving event is queued, then heads are
 * emitted smallest timestamp first for as long as all three queues hold data. A queue that reaches
 * its cap (8, 40 or 20) releases its oldest entry at once, even ahead of the merge. onTime flushes
 * all queues in timestamp order and then forwards the time.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;

import java.util.ArrayDeque;

// Abstract class that takes time ordered sensor events and buffers them
// to output time ordered sensor events
public abstract class SensorEventSorter extends DriveEventHandler {

    /**
     * Queue caps follow the constructor capacities: GPS 8, motion 40, taps 20. ArrayDeque rejects
     * null, so events passed in must be non-null.
     */
    private final ArrayDeque<GPS> gpsQueue = new ArrayDeque<>(8);
    private final ArrayDeque<Motion> motionQueue = new ArrayDeque<>(40);
    private final ArrayDeque<PhoneScreenTap> tapQueue = new ArrayDeque<>(20);

    public SensorEventSorter(DataStore dataStore, long startTimeMillis, boolean enabled) {
        super(dataStore, startTimeMillis, enabled);
    }

    // Subclasses must implement these methods to forward buffered sensor events in 1 time ordered stream
    public abstract void emitTime(long timestamp);

    public abstract void emitGps(GPS point);

    public abstract void emitMotion(Motion motionPoint);

    public abstract void emitPhoneScreenTap(PhoneScreenTap phoneScreenTapPoint);

    // emit data and maintain order while every queue has data
    private void drainInOrder() {
        while (true) {
            // Merging stops once any queue is empty, because that stream could still deliver an
            // earlier event.
            if (gpsQueue.isEmpty() || tapQueue.isEmpty() || motionQueue.isEmpty()) {
                break;
            }
            GPS gps = gpsQueue.peekFirst();
            if (gps == null) {
                break;
            }
            PhoneScreenTap tap = tapQueue.peekFirst();
            if (tap == null) {
                break;
            }
            Motion motion = motionQueue.peekFirst();
            if (motion == null) {
                break;
            }
            // On equal timestamps GPS goes before taps and motion, and taps go before motion.
            // Example: GPS 100, tap 100, motion 90 emits motion first; with motion 110 next, GPS
            // 100 follows.
            if (gps.timestamp <= tap.timestamp) {
                if (gps.timestamp <= motion.timestamp) {
                    gpsQueue.removeFirst();
                    emitGps(gps);
                    continue;
                }
            } else if (tap.timestamp <= motion.timestamp) {
                tapQueue.removeFirst();
                emitPhoneScreenTap(tap);
                continue;
            }
            motionQueue.removeFirst();
            emitMotion(motion);
        }
    }

    @Override
    public final void onTime(long timestamp) {
        // flush everything still buffered in time order, then forward the time
        while (!gpsQueue.isEmpty() || !tapQueue.isEmpty() || !motionQueue.isEmpty()) {
            GPS peekFirst = gpsQueue.peekFirst();
            long timestamp2 = peekFirst == null ? Long.MAX_VALUE : peekFirst.timestamp;

            PhoneScreenTap peekFirst2 = tapQueue.peekFirst();
            long timestamp3 = peekFirst2 == null ? Long.MAX_VALUE : peekFirst2.timestamp;

            Motion peekFirst3 = motionQueue.peekFirst();
            long timestamp4 = peekFirst3 == null ? Long.MAX_VALUE : peekFirst3.timestamp;

            if (timestamp2 == timestamp4 && timestamp4 == timestamp3 && timestamp2 == Long.MAX_VALUE) {
                break;
            }
            if (timestamp2 <= timestamp3) {
                if (timestamp2 <= timestamp4) {
                    GPS pollFirst = gpsQueue.pollFirst();
                    emitGps(pollFirst);
                    continue;
                }
                if (timestamp4 == Long.MAX_VALUE) {
                    continue;
                }
            } else {
                if (timestamp3 <= timestamp4) {
                    PhoneScreenTap pollFirst3 = tapQueue.pollFirst();
                    emitPhoneScreenTap(pollFirst3);
                    continue;
                }
                if (timestamp4 == Long.MAX_VALUE) {
                    continue;
                }
            }
            Motion pollFirst2 = motionQueue.pollFirst();
            emitMotion(pollFirst2);
        }
        // Forwarded after the flush, so every buffered event earlier than this call is emitted
        // before the time.
        emitTime(timestamp);
    }

    @Override
    public final void onGps(GPS point) {
        gpsQueue.addLast(point);
        drainInOrder();
        // If another stream stays silent, the queue fills; after the eighth point the oldest is
        // emitted at once, so at most seven GPS points stay held back and order across streams is
        // not kept for that point.
        if (gpsQueue.size() >= 8) {
            GPS polledGps = gpsQueue.pollFirst();
            emitGps(polledGps);
        }
    }

    @Override
    public final void onMotion(Motion motion) {
        motionQueue.addLast(motion);
        drainInOrder();
        // Same bound for motion: at most 39 samples wait for the other streams.
        if (motionQueue.size() >= 40) {
            Motion polledMotion = motionQueue.pollFirst();
            emitMotion(polledMotion);
        }
    }

    @Override
    public final void onPhoneScreenTap(PhoneScreenTap phoneScreenTap) {
        tapQueue.addLast(phoneScreenTap);
        drainInOrder();
        // Same bound for taps: at most 19 taps wait for the other streams.
        if (tapQueue.size() >= 20) {
            PhoneScreenTap polledPhoneScreenTap = tapQueue.pollFirst();
            emitPhoneScreenTap(polledPhoneScreenTap);
        }
    }
}
