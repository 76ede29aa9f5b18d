package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public final class TripStartLocation {
    /**
     * -1 speed and -200 latitude or longitude lie outside any valid range, so they cannot be
     * real readings.
     */
    public double estimatedSpeed = -1.0;

    public double latitude = -200.0;

    public double longitude = -200.0;

    public long timestamp;

    public GPS location;
}
