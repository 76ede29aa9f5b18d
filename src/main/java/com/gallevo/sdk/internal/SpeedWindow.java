/*
 * Tracks the largest spread of GPS positions over a rolling window of minutes. Samples are grouped
 * into one-minute buckets (60000 timestamp units, half-open) aligned to startTime. When a sample
 * falls outside the current bucket, that bucket's mean position is computed and, if set, pushed
 * into a sliding buffer. Once a sample is later than startTime plus the window, the largest
 * distance between any two buffered bucket means becomes maxDistance, and the new bucket start is
 * kept for getWindowStart.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeedWindow {
    private final int windowSeconds;
    private final SlidingDataPointBuffer<MinuteBucket> buckets;
    private MinuteBucket currentBucket;
    /**
     * Stays -1 until the first full window has been evaluated.
     */
    private double maxDistance = -1.0d;
    /**
     * Start of the bucket opened when maxDistance was last computed; -1 before that.
     */
    private long lastBucketStart = -1;
    private final long startTime;

    public static final class MinuteBucket implements Timestamped {

        long start;

        ArrayList<GpsSample> samples;

        /**
         * -1 marks a mean not yet computed; an empty bucket keeps it, and addSample then leaves
         * that bucket out of the buffer.
         */
        double meanLatitude = -1.0;

        double meanLongitude = -1.0;

        private MinuteBucket(long start) {
            this.start = start;
            this.samples = new ArrayList<>();
        }

        public static boolean isInWindow(MinuteBucket bucket, long timestamp) {
            return bucket.covers(timestamp);
        }

        public static void add(MinuteBucket bucket, GpsSample sample) {
            if (bucket.covers(sample.timestamp)) {
                bucket.samples.add(sample);
            }
        }

        /**
         * Half-open minute: a start of 120000 covers 120000 through 179999.
         */
        private boolean covers(long timestamp) {
            return timestamp >= this.start && timestamp < 60000 + this.start;
        }

        @Override
        public final long getTimestamp() {
            return this.start;
        }
    }

    public static final class GpsSample implements Timestamped {

        /**
         * Sample timestamp
         */
        long timestamp;

        /**
         * Sample latitude
         */
        double latitude;

        /**
         * Sample longitude
         */
        double longitude;

        private GpsSample() {
        }

        @Override
        public final long getTimestamp() {
            return this.timestamp;
        }
    }

    public final double getMaxDistance() {
        return this.maxDistance;
    }

    public SpeedWindow(long startTime, int minutes) {
        this.currentBucket = new MinuteBucket(startTime);
        // Window length in seconds; 5 minutes gives 300.
        this.windowSeconds = minutes * 60;
        this.buckets = new SlidingDataPointBuffer<>(this.windowSeconds - 60, MinuteBucket.class);
        this.startTime = startTime;
    }

    public final long getWindowStart() {
        // Example: a window of 300 seconds and lastBucketStart 1,000,000 give 700,000.
        if (this.lastBucketStart > 0) {
            return this.lastBucketStart - this.windowSeconds * 1000;
        }
        return -1;
    }

    public synchronized void addSample(GPS gps) {
        GpsSample sample = new GpsSample();
        sample.latitude = gps.smoothedLatitude;
        sample.longitude = gps.smoothedLongitude;
        sample.timestamp = gps.timestamp;
        // A sample earlier than the bucket start also comes here: the bucket is closed, the loop
        // below keeps the same start, and add then drops the sample.
        if (!MinuteBucket.isInWindow(this.currentBucket, sample.timestamp)) {
            long sampleTime = sample.timestamp;
            MinuteBucket bucket = this.currentBucket;
            double longitudeSum = 0.0d;
            double latitudeSum = 0.0d;
            Iterator<GpsSample> it = bucket.samples.iterator();
            while (it.hasNext()) {
                GpsSample next = it.next();
                latitudeSum += next.latitude;
                longitudeSum += next.longitude;
            }
            int size = bucket.samples.size();
            if (size > 0) {
                bucket.meanLatitude = latitudeSum / ((double) size);
                bucket.meanLongitude = longitudeSum / ((double) size);
            }
            // Only buckets whose means were set enter the buffer, so empty minutes leave no entry.
            if (!(this.currentBucket.meanLatitude == -1 || this.currentBucket.meanLongitude == -1)) {
                this.buckets.add(this.currentBucket);
            }
            // Advance to the last minute start whose following minute lies beyond the sample time
            long bucketStart = this.currentBucket.start;
            // Example: bucket start 0 and a sample at 150000 step to 60000, then 120000, and stop
            // because 180000 is past the sample.
            while (true) {
                long nextStart = bucketStart + 60000;
                if (nextStart > sampleTime) {
                    break;
                }
                bucketStart = nextStart;
            }
            this.currentBucket = new MinuteBucket(bucketStart);
            // Distances are computed only once the first full window from startTime has passed;
            // after that the check holds for each new bucket.
            if (sample.timestamp > this.startTime + this.windowSeconds * 1000) {
                List<MinuteBucket> snapshotReversed = this.buckets.snapshotReversed();
                double maxDist = -1.0d;
                int i = 0;
                // Compares every pair of buffered means, n(n-1)/2 distance calls; fewer than two
                // buckets leave maxDistance at -1.
                while (i < snapshotReversed.size()) {
                    int next = i + 1;
                    for (int k = next; k < snapshotReversed.size(); k++) {
                        MinuteBucket first = snapshotReversed.get(i);
                        MinuteBucket second = snapshotReversed.get(k);
                        maxDist = Math.max(maxDist, GpsUtils.distanceMeters(first.meanLatitude, first.meanLongitude, second.meanLatitude, second.meanLongitude));
                    }
                    i = next;
                }
                this.maxDistance = maxDist;
                this.lastBucketStart = this.currentBucket.start;
            }
        }
        // Runs for each sample, after any bucket change; add keeps only samples inside the
        // bucket's minute.
        MinuteBucket.add(this.currentBucket, sample);
    }
}
