package com.gallevo.sdk.internal;

import static com.gallevo.sdk.internal.GallevoLogger.logDebugTagged;

import android.content.Context;

import com.gallevo.sdk.data.GPS;

/**
 * Contains grid-related information which includes the blob data, latCell and lonCell of
 * the grid.
 */
public abstract class Grid {
    public final long latCell, lonCell;
    public long createTime;
    public long fetchTime;
    public byte[] blob;

    /**
     * Starts with no blob and fetchTime 0; createTime is the current time.
     */
    public Grid(long latCell, long lonCell) {
        this.latCell = latCell;
        this.lonCell = lonCell;
        this.fetchTime = 0;
        this.createTime = TimeSource.now();
        this.blob = null;
    }

    /**
     * Constructs a grid from a GPS object.
     * Note: This does not fetch data, it just sets up the grid object.
     * @param gps The GPS object from which cell is decided
     */
    public Grid(GPS gps) {
        // Cells are whole degrees, floored so negative coordinates go toward negative infinity.
        // Example: latitude -12.3 falls in cell -13, 12.3 in cell 12.
        latCell = (long) Math.floor(gps.latitude);
        lonCell = (long) Math.floor(gps.longitude);
    }

    public abstract String getGridName();

    public abstract okhttp3.Headers getFormat();

    public abstract String getGridId();

    public abstract byte[] getDefaultBlob();

    public interface BooleanCallback {
        void onResult(boolean isComplete);
    }

    /**
     * Loads GIS data for this cell through the scheduler. After the data has been loaded, the
     * callback is invoked with whether the load was successful.
     * @param context Context
     * @param store a BaseGridDataStore instance
     * @param scheduler GallevoScheduler instance
     * @param driverId a string uniquely identifying the Driver in the SDK
     * @param cb the callback to run when the data has been fetched, with a parameter denoting
     *           success/failure
     */
    public final void loadGrid(final Context context, final BaseGridDataStore store,
                               GallevoScheduler scheduler, final String driverId, final BooleanCallback cb) {
        // A grid already in the store, matched by cell through equals, reuses its blob and reports
        // success at once on the calling thread, with no download.
        Grid prevGisGrid = store.touchPoint(this);
        if (prevGisGrid == null) {
            // The download path has to be started from the main looper.
            LooperAssertions.assertOnMainLooper();
            final Context appContext = context.getApplicationContext();
            scheduler.launch(new JobCallback() {
                @Override
                public final void onJob(Object jobParams) {
                    // Runs on the scheduler. A fetched grid that fails to save has its blob
                    // cleared, but the callback still gets true because it carries the fetch
                    // result. A failed fetch removes the grid from the store.
                    final boolean gisDataFetched = downloadGisData(Grid.this,
                                                                        context, driverId);
                    if (gisDataFetched) {
                        logDebugTagged("BaseGrid$1", "run", "Data fetched for grid");
                        boolean gisDataSaved = store.savePoint(Grid.this);
                        if (!gisDataSaved) {
                            logDebugTagged("BaseGrid$1", "run", "Error saving grid data. Ignoring");
                            Grid.this.blob = null;
                        }
                    } else {
                        store.deletePoints("gridLat = ? AND gridLong = ?", String.valueOf(latCell), String.valueOf(lonCell));
                        logDebugTagged("BaseGrid$1", "run", "Data fetch unsuccessful for grid");
                    }
                    // The callback is delivered on the main thread, not on the scheduler's thread.
                    ThreadHandlers.post(appContext, new CallbackRunnable(cb, gisDataFetched));
                }
            });
        } else {
            // Use the same contents if the grid exists
            this.blob = prevGisGrid.blob;
            cb.onResult(true);
        }
    }

    /**
     * Downloads GIS data for this cell synchronously. A 400 response falls back to the
     * default blob; any other failure returns false.
     * @param gisGettable the grid to fetch data for
     * @param context android Context
     */
    public static boolean downloadGisData(Grid gisGettable,
                                                Context context, final String driverId) {
        GallevoLogger.logDebugTagged("BaseGrid", "fetchGisData", "Downloading GisGrid");

        DownloadResponse downloadResponse = HttpHelper.sendRequest(
            gisGettable.getGridId(), context, gisGettable.getGridName(), driverId,
            gisGettable.getFormat());
        // 200 keeps the downloaded bytes and 400 substitutes the default blob, and both count as
        // success; any other status returns false and leaves the blob and times unchanged.
        switch (downloadResponse.statusCode) {
            case 200:
                gisGettable.blob = downloadResponse.body;
                break;
            case 400:
                logDebugTagged("BaseGrid", "fetchGisData", "Blob download failed, using default blob");
                gisGettable.blob = gisGettable.getDefaultBlob();
                break;
            default:
                /* Any other status is a failure */
                return false;
        }

        // Each successful download resets createTime to the fetch time.
        gisGettable.fetchTime = TimeSource.now();
        gisGettable.createTime = gisGettable.fetchTime;
        return true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so grids of different subclasses for the same cell are never
        // equal.
        if (o == null || getClass() != o.getClass()) return false;

        Grid that = (Grid) o;

        return latCell == that.latCell && lonCell == that.lonCell;
    }

    @Override
    public final int hashCode() {
        // Folds each 64-bit cell into 32 bits the same way Long.hashCode does, hashing only the
        // two fields equals compares.
        int result = (int) (latCell ^ (latCell >>> 32));
        result = 31 * result + (int) (lonCell ^ (lonCell >>> 32));
        return result;
    }
}
