/*
 * Checks high-frequency GPS points against railway data by feeding them to a TripProcessor that
 * exists only once GIS grid data has arrived. Each point starts an asynchronous grid request
 * unless an equal request is already listed. Until the first grid arrives, points wait in a
 * 120-point buffer. onGridFetch creates and starts the processor on the first usable grid, adds
 * each grid and replays the buffer. A failed or empty grid stops the detector, and stop ends the
 * processor's trip and records its idle state as the transit result.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.cpp.JDataSource;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.TripProcessor;

import java.util.ArrayList;
import java.util.List;

public final class TransitDetector {
    private JDataSource dataSource;
    /**
     * Holds points that arrive before the processor exists; it is cleared after each grid
     * callback, and later points go straight to the processor.
     */
    private final SlidingDataPointBuffer<HighFreqGps> gpsBuffer = new SlidingDataPointBuffer<>(120, HighFreqGps.class);
    private final GallevoScheduler gisFetcher;
    private boolean running;
    private TripProcessor transitDetector;
    private boolean transitDetected;
    private Context context;
    private long detectorTimeout;
    private DataStore transitListener;
    /**
     * Failed fetches are removed, but successful ones stay, so a later equal request is skipped
     * until stop clears the list.
     */
    private final ArrayList pendingRequests = new ArrayList();

    public static List getPendingRequests(TransitDetector transitDetector) {
        return transitDetector.pendingRequests;
    }

    public final void onHighFreqGps(final HighFreqGps gps) {
        // Nothing in this class sets running back to true after stop, so later points are ignored.
        if (this.running) {
            TripProcessor tripProcessor = this.transitDetector;
            if (tripProcessor != null) {
                tripProcessor.processHighFreqGps(gps);
            } else {
                this.gpsBuffer.add(gps);
            }
            final RailwayTransitRequest railwayTransitRequest = new RailwayTransitRequest(gps);
            // Duplicate detection relies on RailwayTransitRequest equality.
            if (this.pendingRequests.contains(railwayTransitRequest)) {
                return;
            }
            this.pendingRequests.add(railwayTransitRequest);
            String str = GallevoSharedPreferences.getInstance(this.context).getGallevoConfiguration().getSdkKey();
            railwayTransitRequest.loadGrid(this.context, this.transitListener.getSettings(), this.gisFetcher, str, new Grid.BooleanCallback() {
                @Override
                public final void onResult(boolean z) {
                    if (z) {
                        TransitDetector.onGridFetch(TransitDetector.this, railwayTransitRequest, gps);
                    } else {
                        TransitDetector.getPendingRequests(TransitDetector.this).remove(railwayTransitRequest);
                    }
                }
            });
        }
    }

    /**
     * True only if a processor existed and reported idle when stop ended its trip; false if no
     * processor was ever created.
     */
    public final boolean isTransitDetected() {
        return this.transitDetected;
    }

    public TransitDetector(DataStore dataStore, GallevoScheduler gallevoScheduler, long j, Context context) {
        this.transitListener = dataStore;
        this.context = context;
        this.running = true;
        this.gisFetcher = gallevoScheduler;
        this.detectorTimeout = j;
    }

    /**
     * The trip is ended at the current time with the given point and DriveTimeout before the
     * processor is disposed.
     */
    public final void stop(HighFreqGps highFreqGps) {
        TripProcessor tripProcessor = this.transitDetector;
        if (tripProcessor != null) {
            tripProcessor.endTrip(TimeSource.now(), highFreqGps, TripEndInfo.DriveTimeout);
            this.transitDetected = this.transitDetector.isIdle();
            this.transitDetector.dispose();
        }
        this.transitDetector = null;
        this.running = false;
        this.dataSource = null;
        this.pendingRequests.clear();
    }

    public static void onGridFetch(TransitDetector transitDetector, RailwayTransitRequest railwayTransitRequest, HighFreqGps highFreqGps) {
        // A callback arriving after stop also takes the else branch, where stop finds no processor
        // and only clears state again.
        if (transitDetector.running && railwayTransitRequest.blob != null) {
            if (transitDetector.transitDetector == null) {
                transitDetector.dataSource = new JDataSource(transitDetector.transitListener);
                TripProcessor create = TripProcessor.create(transitDetector.transitListener, transitDetector.gisFetcher, transitDetector.context);
                transitDetector.transitDetector = create;
                create.addDataSource(transitDetector.dataSource);
                // The trip uses the timeout passed to the constructor and the Auto detection
                // source.
                transitDetector.transitDetector.startTrip(transitDetector.detectorTimeout, DriveDetectionSource.Auto, null, false, false, false);
                GallevoLogger.logDebugTagged("TransitDetector", "onGridFetch", "Transit detector started", new Object[0]);
            }
            transitDetector.transitDetector.stop();
            transitDetector.transitDetector.addGrid(railwayTransitRequest);
            GallevoLogger.logDebugTagged("TransitDetector", "onGridFetch", "Gis data added to transit detector", new Object[0]);
            // Replay the GPS points buffered while the grid was being fetched.
            for (HighFreqGps highFreqGps2 : transitDetector.gpsBuffer.snapshot()) {
                transitDetector.transitDetector.processHighFreqGps(highFreqGps2);
            }
        } else {
            GallevoLogger.logDebugTagged("TransitDetector", "onGridFetch", "Either transit is disabled or Gis data not added to transit detector", new Object[0]);
            transitDetector.stop(highFreqGps);
        }
        // This runs on both branches, so buffered points are replayed at most once.
        transitDetector.gpsBuffer.clear();
    }
}
