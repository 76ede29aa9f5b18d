/*
 * Keeps Timestamped points in a deque sorted by ascending timestamp and trims it to span at most
 * the window, measured back from the newest point. add places an out-of-order point by popping the
 * newer tail and pushing it back afterwards, then drops old points from the head. The readers
 * return copies or filtered lists. Every method synchronizes on the buffer instance.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.internal.Preconditions;
import kotlin.collections.CollectionsKt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A simple data structure for time series datapoints
 *
 * <p>Removes datapoints from data structure as soon as specified window duration is reached
 */
public final class SlidingDataPointBuffer<TDataPoint extends Timestamped> {
    private final Class<TDataPoint> type;

    /**
     * Window length in milliseconds; the constructor multiplies the given seconds by 1000.
     */
    private final int windowMillis;
    private final ArrayDeque<TDataPoint> buffer;

    public synchronized void add(TDataPoint datapoint) {
        // A null datapoint is not added.
        if (datapoint == null) {
            new IllegalStateException(Preconditions.concat(type.getName(), "Null datapoint: "));
            return;
        }

        long peakAddTime = datapoint.getTimestamp();
        TDataPoint lastAddedDatapoint = buffer.peekLast();
        long lastAddTime = 0;
        if (lastAddedDatapoint != null) {
            lastAddTime = lastAddedDatapoint.getTimestamp();
        }

        // For an out-of-order point, newer tail points are popped into toInsert, newest first. The
        // point is appended, and the popped ones are re-added from the end of toInsert. For
        // example, with 10, 20 and 30 held, adding 15 pops 30 and 20, appends 15, then re-adds 20
        // and 30. A point equal to the tail's timestamp goes after it.
        if (peakAddTime < lastAddTime) {
            List toInsert = new ArrayList(4);
            do {
                long dpTimestamp = datapoint.getTimestamp();
                TDataPoint peakTail = buffer.peekLast();
                long peakTailTimestamp = 0;
                if (peakTail != null) {
                    peakTailTimestamp = peakTail.getTimestamp();
                }
                if (dpTimestamp >= peakTailTimestamp) {
                    break;
                }

                toInsert.add(buffer.removeLast());
            } while (true);

            buffer.add(datapoint);

            int listInsert = toInsert.size() - 1;
            if (listInsert >= 0) {
                do {
                    int index = listInsert;
                    listInsert = index - 1;
                    buffer.add((TDataPoint) toInsert.get(index));
                } while (listInsert >= 0);
            }

        } else {
            buffer.add(datapoint);
        }

        // Trimming is measured from the newest point, not from the one just added. With a 5 second
        // window and a newest point at 12000, points before 7000 are dropped and one at exactly
        // 7000 stays. With a non-negative window, the newest point always survives, so the loop
        // cannot empty the deque.
        long threshold = buffer.getLast().getTimestamp() - windowMillis;

        // keep removing from front until reached desired length
        while (buffer.getFirst().getTimestamp() < threshold) {
            buffer.removeFirst();
        }
    }

    public SlidingDataPointBuffer(int windowSeconds, Class<TDataPoint> clazz) {
        Preconditions.checkParameter(clazz, "clazz");
        type = clazz;
        this.windowMillis = windowSeconds * 1000;
        this.buffer = new ArrayDeque<>();
    }

    /**
     * Returns the points with start <= timestamp <= end; because the deque is sorted, the scan
     * stops at the first point past end.
     */
    public synchronized List filterRange(long start, long end) {
        List result = new ArrayList<>();
        Iterator iterator = buffer.iterator();
        while (iterator.hasNext()) {
            TDataPoint next = (TDataPoint) iterator.next();
            if (next.getTimestamp() > end) {
                break;
            }
            if (next.getTimestamp() >= start) {
                result.add(next);
            }
        }

        return result;
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    public synchronized List<TDataPoint> snapshot() {
        return CollectionsKt.toList(buffer);
    }

    public synchronized List<TDataPoint> getRange(long start, long end) {
        return filterRange(start, end);
    }

    /**
     * A copy ordered newest first.
     */
    public synchronized List<TDataPoint> snapshotReversed() {
        return CollectionsKt.reversed(buffer);
    }

    public synchronized void clear() {
        buffer.clear();
    }
}
