package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.cdetectorlib.CTripProcessor;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.internal.SdkPreferences;
import com.gallevo.sdk.manager.TripProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes high-frequency GPS points to a trip processor once stop-sign data for the current cell
 * has loaded. Points that arrive before that are buffered.
 */
public final class StopSignViolationDetector extends DriveEventHandler {
    private boolean active;
    private final String driverId;
    private final SlidingDataPointBuffer<HighFreqGps> highFreqGpsBuffer;
    private final Context context;
    private final GallevoScheduler scheduler;
    private final ArrayList<StopSignsGrid> stopSignGrids;
    private TripProcessor tripProcessor;

    public StopSignViolationDetector(Context context, String driverId, GallevoScheduler scheduler, DataStore dataStore, long timestamp, boolean enabled) {
        super(dataStore, timestamp, enabled);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(driverId, "driverId");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        Intrinsics.checkNotNullParameter(dataStore, "dataStore");
        this.context = context;
        this.driverId = driverId;
        this.scheduler = scheduler;
        // Holds points that arrive before the first grid loads. 120 is passed as the buffer's
        // size.
        this.highFreqGpsBuffer = new SlidingDataPointBuffer<>(120, HighFreqGps.class);
        this.stopSignGrids = new ArrayList<>();
        this.active = true;
    }

    private final void logGridFetch(String message) {
        SdkLogger.logDebugTagged("StopSignViolationDetector", "onGridFetch", message, new Object[0]);
    }

    @Override
    public final void onGps(GPS gps) {
        // Only the null check runs. Regular GPS points are not used here.
        Intrinsics.checkNotNullParameter(gps, "gps");
    }

    @Override
    public final void onHighFreqGps(HighFreqGps highFreqGps) {
        Intrinsics.checkNotNullParameter(highFreqGps, "highFreqGps");
        if (this.active) {
            TripProcessor tripProcessor = this.tripProcessor;
            if (tripProcessor != null) {
                tripProcessor.processHighFreqGps(highFreqGps);
            } else {
                this.highFreqGpsBuffer.add(highFreqGps);
            }
            ArrayList<StopSignsGrid> grids = this.stopSignGrids;
            boolean found = false;
            if (!(grids instanceof Collection) || !grids.isEmpty()) {
                Iterator<StopSignsGrid> it = grids.iterator();
                while (true) {
                    if (it.hasNext()) {
                        StopSignsGrid next = it.next();
                        // The cell is the floor of latitude and longitude, so 37.7, -122.4 falls
                        // in cell (37, -123). Floor rather than a cast keeps cells on either side
                        // of zero apart.
                        if (next.latCell == ((long) Math.floor(highFreqGps.latitude)) && next.lonCell == ((long) Math.floor(highFreqGps.longitude))) {
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // A grid covering this cell is already loaded or loading.
            if (found) {
                return;
            }
            StopSignsGrid stopSignsGrid = new StopSignsGrid(highFreqGps, this.driverId);
            // The grid is added before its load finishes, so further points in the same cell do
            // not start a second fetch.
            this.stopSignGrids.add(stopSignsGrid);
            GallevoConfiguration configuration = SdkPreferences.getInstance(this.context).getConfiguration();
            // Throws if no configuration has been saved.
            Intrinsics.checkNotNull(configuration);
            String sdkKey = configuration.getSdkKey();
            stopSignsGrid.loadGrid(this.context, store.getApiClient(), this.scheduler, sdkKey, fetched -> processGridFetch(this, stopSignsGrid, fetched));
        }
    }

    @Override
    public final void onTime(long timestamp) {
        TripProcessor tripProcessor = this.tripProcessor;
        if (tripProcessor != null) {
            // Ends any running trip as DriveTimeout, then deactivates the detector. After this,
            // points are ignored and grids are dropped.
            tripProcessor.endTrip(timestamp, null, TripEndInfo.DriveTimeout);
        }
        CTripProcessor cTripProcessor = this.tripProcessor;
        if (cTripProcessor != null) {
            cTripProcessor.getCurrentState();
        }
        this.tripProcessor = null;
        this.active = false;
        this.stopSignGrids.clear();
    }

    private static final void processGridFetch(StopSignViolationDetector detector, StopSignsGrid stopSignGrid, boolean fetched) {
        Intrinsics.checkNotNullParameter(detector, "this$0");
        Intrinsics.checkNotNullParameter(stopSignGrid, "$stopSignGrid");
        if (fetched) {
            // A fetch that succeeded but comes back while inactive, or without a blob, shuts the
            // detector down through onTime.
            if (detector.active && stopSignGrid.blob != null) {
                // The processor is created and started only once, on the first usable grid, using
                // the detector's timestamp.
                if (detector.tripProcessor == null) {
                    TripProcessor createdProcessor = TripProcessor.create(detector.store, detector.scheduler, detector.context);
                    createdProcessor.enableEventDetector(cdetectorlibJNI.s7acb02f(), detector.enabled, detector.tag);
                    createdProcessor.startTrip(detector.timestamp, DriveDetectionSource.Auto, null, false, false, false);
                    detector.tripProcessor = createdProcessor;
                    detector.logGridFetch("Stop sign detector started");
                }
                CTripProcessor cTripProcessor = detector.tripProcessor;
                if (cTripProcessor != null) {
                    // Every usable grid resets the processor before its data is passed in.
                    cTripProcessor.reset();
                }
                String decryptedBlob = StopSignsBlobKt.getDecryptedBlob(stopSignGrid);
                CTripProcessor cTripProcessor2 = detector.tripProcessor;
                if (cTripProcessor2 != null) {
                    cTripProcessor2.checkSensor(decryptedBlob, decryptedBlob.length());
                }
                detector.logGridFetch("Stop sign data added for grid");
                // Replay the points buffered while the grid was loading.
                for (HighFreqGps highFreqGps : detector.highFreqGpsBuffer.snapshot()) {
                    TripProcessor tripProcessor = detector.tripProcessor;
                    if (tripProcessor != null) {
                        tripProcessor.processHighFreqGps(highFreqGps);
                    }
                }
            } else {
                detector.logGridFetch("stop sign violation detector not enabled or failed to fetch blob");
                detector.onTime(TimeSource.now());
            }
            // The buffer is cleared after every successful fetch, so buffered points are replayed
            // at most once.
            detector.highFreqGpsBuffer.clear();
            return;
        }
        // A failed fetch removes the grid so that the next point in that cell retries the load.
        detector.stopSignGrids.remove(stopSignGrid);
    }

    @Override
    public final void onMotion(Motion point) {
        // Only the null check runs. Motion data is not used here.
        Intrinsics.checkNotNullParameter(point, "point");
    }
}
