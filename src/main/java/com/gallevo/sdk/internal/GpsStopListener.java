/*
 * Callback pair for a GPS stop event and for each received location.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

public interface GpsStopListener {
    void handleStop();

    void onGpsLocation(final GPS gps);
}
