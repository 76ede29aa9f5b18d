/*
 * Saves each location update to the DataStore by converting it to GPS, stamping the receive time
 * from TimeSource and wrapping it as HighFreqGps.
 */
package com.gallevo.sdk.internal;

import android.location.Location;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.dataprovider.LocationHandler;

public final class LocationForwarder implements LocationHandler {
    final DataStore sink;

    public LocationForwarder(DataStore dataStore) {
        this.sink = dataStore;
    }

    @Override
    public final void processLocation(Location location) {
        DataStore dataStore = this.sink;
        dataStore.save(new HighFreqGps.Builder(new GPS.Builder(GpsUtils.fromLocation(location)).setReceivedAtTimestamp(TimeSource.now()).build()).build());
    }

    /**
     * Does nothing, and processLocation has no stop check, so any update delivered after a stop is
     * still saved.
     */
    @Override
    public final void handleStop() {
    }
}
