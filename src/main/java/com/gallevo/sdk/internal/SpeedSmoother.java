/*
 * Turns raw GPS fixes into TripStartLocation points that carry a smoothed speed and a smoothed
 * position. smoothSpeeds drops inaccurate or too-close fixes and derives a speed for each fix from
 * its distances to nearby fixes. It smooths those speeds and the reported speeds with moving
 * medians, and keeps the reported speed unless it was rejected. getSpeedP99 reruns the whole
 * pipeline and picks a high percentile.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public final class SpeedSmoother {
    private List<GPS> gpsPoints;

    public SpeedSmoother(List<GPS> list) {
        this.gpsPoints = list;
    }

    // 0 for indices out of range, -1 when no time passed between the points
    private static double speedBetween(int from, int to, List<GPS> list) {
        if (Math.min(from, to) < 0 || Math.max(from, to) >= list.size()) {
            return 0.0d;
        }
        double distanceMeters = GpsUtils.distanceMeters(list.get(from).latitude, list.get(from).longitude, list.get(to).latitude, list.get(to).longitude);
        double elapsedMillis = (double) Math.abs(list.get(to).timestamp - list.get(from).timestamp);
        if (elapsedMillis > 0.0d) {
            return distanceMeters / (elapsedMillis / 1000.0d);
        }
        return -1.0d;
    }

    public final List<TripStartLocation> smoothSpeeds() {
        List<GPS> list = this.gpsPoints;
        ArrayList<GPS> filtered = new ArrayList<>();
        GPS previous = null;
        for (GPS gps : list) {
            // Spacing is measured from the last kept fix, so with times 0, 300 and 600 the fix at
            // 300 is dropped and the one at 600 is kept. A fix dropped for accuracy above 65 does
            // not move that reference.
            if (gps.horizontalAccuracy > 65 || previous != null && gps.timestamp - previous.timestamp < 500) {
                continue;
            }
            filtered.add(gps);
            previous = gps;
        }
        List<Double> computedSpeeds = new ArrayList<>();
        for (int i = 0; i < filtered.size(); i++) {
            // Ten speeds from pairs spanning up to four fixes around i. Pairs that reach past
            // either end give 0, so points near the ends get zeros in their median.
            List<Double> candidates = new ArrayList<>();
            candidates.add(Double.valueOf(speedBetween(i, i + 1, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 1, i, filtered)));
            candidates.add(Double.valueOf(speedBetween(i, i + 2, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 2, i, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 1, i + 1, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 2, i + 1, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 1, i + 2, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 3, i, filtered)));
            candidates.add(Double.valueOf(speedBetween(i, i + 3, filtered)));
            candidates.add(Double.valueOf(speedBetween(i - 2, i + 2, filtered)));
            double maxSpeed = Collections.max(candidates).doubleValue();
            // If any candidate exceeds 70 m/s, the point's computed speed is marked -1 instead of
            // the median.
            if (maxSpeed > 70.0) {
                computedSpeeds.add(Double.valueOf(-1.0d));
            } else {
                computedSpeeds.add(MedianFilter.median(candidates));
            }
        }
        // Lists shorter than 7 keep their per-point medians unsmoothed.
        if (computedSpeeds.size() >= 7) {
            computedSpeeds = new MedianFilter(7).movingMedian(computedSpeeds);
        }
        ArrayList<Double> rawSpeeds = new ArrayList<>();
        for (GPS gps : filtered) {
            // Reported speeds above 70 become -1, which the selection below treats as rejected.
            rawSpeeds.add(Double.valueOf(gps.rawSpeed <= 70.0 ? gps.rawSpeed : -1.0d));
        }
        List<Double> smoothedRawSpeeds = rawSpeeds;
        if (rawSpeeds.size() >= 3) {
            smoothedRawSpeeds = new MedianFilter(3).movingMedian(rawSpeeds);
        }
        ArrayList<Double> latitudes = new ArrayList<>();
        ArrayList<Double> longitudes = new ArrayList<>();
        for (GPS gps : filtered) {
            latitudes.add(Double.valueOf(gps.latitude));
            longitudes.add(Double.valueOf(gps.longitude));
        }
        MedianFilter medianFilter = new MedianFilter(5);
        List<Double> smoothedLatitudes = medianFilter.movingMedian(latitudes);
        List<Double> smoothedLongitudes = medianFilter.movingMedian(longitudes);
        ArrayList<TripStartLocation> points = new ArrayList<>();
        for (int i = 0; i < smoothedRawSpeeds.size(); i++) {
            // Rejected raw speeds fall back to the speed computed from positions
            double speed = smoothedRawSpeeds.get(i).doubleValue() < 0.0 ? computedSpeeds.get(i) : smoothedRawSpeeds.get(i);
            TripStartLocation tripStartLocation = new TripStartLocation();
            tripStartLocation.estimatedSpeed = speed;
            tripStartLocation.timestamp = filtered.get(i).timestamp;
            tripStartLocation.latitude = smoothedLatitudes.get(i).doubleValue();
            tripStartLocation.longitude = smoothedLongitudes.get(i).doubleValue();
            points.add(tripStartLocation);
        }
        return points;
    }

    /**
     * Returns -1 when no fix survives filtering. The index is size times 0.99, truncated: 50
     * points give index 49, the fastest, and 200 points give 198.
     */
    public final double getSpeedP99() {
        List<TripStartLocation> smoothSpeeds = smoothSpeeds();
        if (smoothSpeeds.isEmpty()) {
            return -1.0d;
        }
        Collections.sort(smoothSpeeds, new SpeedComparator());
        return smoothSpeeds.get((int) ((((double) smoothSpeeds.size()) * 99.0d) / 100.0d)).estimatedSpeed;
    }
}
