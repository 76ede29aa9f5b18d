package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

import java.util.List;

/**
 * Keeps the most recent gps samples added to this window.
 */
public final class GpsBuffer extends SpeedWindow {
    private SlidingDataPointBuffer<GPS> gpsCache;

    public GpsBuffer(long windowStartOffset) {
        super(windowStartOffset, 5);
        // The cache size is fixed here at 300. The 5 goes to the SpeedWindow superclass.
        this.gpsCache = new SlidingDataPointBuffer<GPS>(300, GPS.class);
    }

    @Override
    public final synchronized void addSample(GPS gps) {
        this.gpsCache.add(gps);
        super.addSample(gps);
    }

    /**
     * @return a snapshot list of the cached gps
     */
    public final List<GPS> getGpsList() {
        return this.gpsCache.snapshotReversed();
    }
}
