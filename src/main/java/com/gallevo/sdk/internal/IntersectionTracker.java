/*
 * Feeds the x, y and z values of each reading into three separate SignalFilter instances. It then
 * records the time window in which all three report an active segment at once. update stores that
 * shared window only after the current timestamp has moved far enough past it, while refresh
 * stores any current shared window at once. When no shared window exists, stableInterval keeps its
 * last value instead of being cleared.
 */
package com.gallevo.sdk.internal;

public final class IntersectionTracker {

    private SignalFilter xTracker = new SignalFilter();

    private SignalFilter yTracker = new SignalFilter();

    private SignalFilter zTracker = new SignalFilter();

    private GpsState stableInterval;

    public IntersectionTracker() {

    }

    public final GpsState getStableInterval() {
        return stableInterval;
    }

    /**
     * Computes the overlap of three windows, each running from lastTimestamp to previousTimestamp:
     * start is the latest lastTimestamp and end is the earliest previousTimestamp. For example,
     * [100,500], [200,600] and [150,450] give [200,450]. [100,200] with [300,400] gives start 300
     * and end 200, so the result is null, as it also is when any segment is null.
     */
    private GpsState intersect(
            GpsState s1, GpsState s2, GpsState s3) {
        if (s1 != null && s2 != null && s3 != null) {
            long start = Math.max(Math.max(s1.lastTimestamp, s2.lastTimestamp), s3.lastTimestamp);
            long end = Math.min(Math.min(s1.previousTimestamp, s2.previousTimestamp),
                    s3.previousTimestamp);
            GpsState intersection = new GpsState();
            intersection.lastTimestamp = start;
            intersection.previousTimestamp = end;
            if (start <= end) {
                return intersection;
            }
        }
        return null;
    }

    public final void update(long timestamp, double x, double y, double z) {
        // Update the individual segment trackers.
        xTracker.update(timestamp, x);
        yTracker.update(timestamp, y);
        zTracker.update(timestamp, z);

        GpsState intersection = intersect(
                xTracker.getActiveSegment(), yTracker.getActiveSegment(),
                zTracker.getActiveSegment());

        if (intersection == null) {
            return;
        }

        // Keep the intersection once more than 15 seconds have passed since its previousTimestamp.
        if ((timestamp - intersection.previousTimestamp) > 15000) {
            stableInterval = intersection;
        }
    }

    public final void refresh() {
        GpsState intersection = intersect(
                xTracker.getActiveSegment(), yTracker.getActiveSegment(),
                zTracker.getActiveSegment());
        if (intersection != null) {
            stableInterval = intersection;
        }
    }

}
