/*
 * Uploads stored GPS, Motion and DistractedDrivingPhoneState points through an SqsUploader and
 * records progress per data type in the client snapshot. For each type with an upload config,
 * upload picks an end time from SensorTimeCalculator, capped just before the first unanalyzed trip
 * and the first partial trip. It then fetches points after that type's upload watermark in batches
 * of 10000, either over every point or, in exclude mode, skipping the spans of trips already
 * marked as uploaded. Each successful batch moves the type's watermark through
 * updateAndSaveSnapshot. Finally, trips ending before the lowest watermark of all types are marked
 * as uploaded.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

final public class SensorDataUploader extends DetectionTask {

    public static final Companion Companion = new Companion(null);
    /**
     * Sets the upload order, and the set of types whose lowest watermark bounds the trip query and
     * the trip marking.
     */
    private static final List<DataType> dataTypes = CollectionsKt.listOf(new DataType[]{DataType.GPS, DataType.Motion,
            DataType.DistractedDrivingPhoneState});
    private final SqsUploader sqsUploader;

    public SensorDataUploader(Context context,
                              DataStore dataStore,
                              ClientSnapshot snapshot,
                              kotlinx.coroutines.Job coroutineJob,
                              SqsUploader sqsUploader) {
        super(context, dataStore, snapshot, coroutineJob);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataStore, "dataStore");
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        Intrinsics.checkNotNullParameter(coroutineJob, "coroutineJob");
        setContext(context);
        setDataStore(dataStore);
        setSnapshot(snapshot);
        // May be null; upload() then skips every data type but still marks trips. A store of another
        // driver comes with that driver's uploader.
        this.sqsUploader = sqsUploader != null ? sqsUploader : SqsUploader.createFromContext(context);
    }

    private final boolean uploadDataThroughSqs(List<? extends DataPoint> dataPoints,
                                               DataType dataType, kotlinx.coroutines.Job coroutineJob) {
        String str;
        int attempt = 0;
        // Up to three attempts, retried at once with no delay; each attempt sends the whole list
        // again.
        while (attempt < 3) {
            long startTime = TimeSource.now();
            // Bytes for an attempt are the change in the uploader's running byte counter across
            // the call.
            long bytesBefore = sqsUploader.getBytesSent();
            // A positive return counts as success and becomes the new upload watermark; zero or a
            // negative value is a failed attempt.
            long maxTimeSavedInEpoch =
                    sqsUploader.uploadDataPoints(dataPoints, coroutineJob);
            long duration = TimeSource.now() - startTime;

            if (maxTimeSavedInEpoch > 0) {
                long bytesSent = sqsUploader.getBytesSent() - bytesBefore;

                // Emit success event
                broadcastNetworkEvent(duration, bytesSent, true);
                str = "SensorDataUploader";
                GallevoLogger.logDebugTagged(str, "uploadDataThroughSQS",
                        "Uploader Task: length=" + bytesSent + ", dataType=" + dataType + ", module=sensorUploadSqs",
                        new Object[0]);
                // dataPoints must be non-empty, because the max saved timestamp comes from its
                // last element; every caller reaches here with a non-empty list.
                updateAndSaveSnapshot(dataType, maxTimeSavedInEpoch, dataPoints.get(dataPoints.size() - 1).timestamp);
                return true;
            } else {
                attempt++;
                str = "SensorDataUploader";
                GallevoLogger.logDebugTagged(str, "uploadDataThroughSQS", "SQS upload of " + dataType + " data has failed. Attempt " + attempt, new Object[0]);
                // Failed attempts report zero bytes.
                broadcastNetworkEvent(duration, 0, false);
            }
        }

        GallevoLogger.logDebugTagged("SensorDataUploader", "uploadDataThroughSQS",
                "Failed to upload " + dataType + " data to SQS after 3 attempts", new Object[0]);
        return false;
    }

    /**
     * Sends a local broadcast with action network_event carrying a NetworkEvent for module
     * sensorUploadSqs. The unmetered flag is read when the event is built.
     */
    private final void broadcastNetworkEvent(long duration, long bytes, boolean success) {
        NetworkEvent networkEvent =
                new NetworkEvent("sensorUploadSqs", success,
                        NetworkUtils.isUnmetered(getContext()),
                        bytes, duration);
        Intent syncIntent = new Intent();
        syncIntent.setAction("network_event");
        syncIntent.putExtra("network_event", networkEvent);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(syncIntent);
    }

    private final void updateAndSaveSnapshot(DataType zdrDataType, long watermark, long maxTimestampSaved) {
        // All three snapshot fields are set before save, so the single commit(true) persists them
        // together.
        getSnapshot().setMaxSavedTimestamp(zdrDataType, maxTimestampSaved);
        getSnapshot().setUploadWatermark(zdrDataType, watermark);
        getSnapshot().timestamp = TimeSource.now();
        getDataStore().save(getSnapshot());
        getDataStore().commit(true);
        GallevoLogger.logDebugTagged("SensorDataUploader", "updateAndSaveSnapshot", "Updated " + zdrDataType + " watermark: " + watermark, new Object[0]);
    }

    /**
     * Minimum of the three types' watermarks: GPS 500, Motion 300 and phone state 800 give 300.
     * The list is not empty, so Long.MAX_VALUE only seeds the comparison.
     */
    private final long getMinUploadWatermark() {
        Iterator<DataType> iterator = dataTypes.iterator();
        long min = Long.MAX_VALUE;
        while (iterator.hasNext()) {
            DataType dataType = iterator.next();
            min = Math.min(min, getSnapshot().getUploadWatermark(dataType));
        }
        return min;
    }

    public final GallevoWorker.JobResult upload() {
        DataType dataType;
        GallevoLogger.logDebugTagged("SensorDataUploader", "upload", "Starting sensor data upload", new Object[0]);
        // upload itself checks cancellation only here; the job is still passed on to each SQS
        // upload call.
        if (((kotlinx.coroutines.Job) getCoroutineJob()).isCancelled()) {
            GallevoLogger.logDebugTagged("SensorDataUploader", "upload", "Coroutine job cancelled, not running SensorDataUploader", new Object[0]);
            return GallevoWorker.JobResult.FAILURE;
        }

        SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(this.getContext()).getSdkConfig();
        // checkNotNull throws when the SDK config or its upload section is missing, so upload
        // needs a stored config.
        Intrinsics.checkNotNull(sdkConfig);
        UploadSdkConfig uploadConfig = sdkConfig.upload;
        Intrinsics.checkNotNull(uploadConfig);
        // True selects the exclude mode below, which walks analyzed trips; false uploads every
        // point after the watermark.
        boolean shouldExcludeUploaded = CleanupConfigParser.isAutoTagEnabled(sdkConfig);
        Iterable<DataTypeUploadConfig> iterable = uploadConfig.enabledTypesUploadConfig;
        Intrinsics.checkNotNull(iterable);
        DataPointFetcher fetcher = new DataPointFetcher(getDataStore(), sdkConfig);
        DeviceState deviceState = DeviceState.getState(getContext(), uploadConfig);
        Intrinsics.checkNotNullExpressionValue(deviceState, "getState(context, uploadConfig)");
        kotlinx.coroutines.Job coroutineJob = this.getCoroutineJob();
        SqsUploader sqsUploader = this.sqsUploader;

        if (sqsUploader != null) {
            // Long.MAX_VALUE means no partial trip, and the cap at firstPartialTripTime - 1 then
            // has no effect.
            long firstPartialTripTime = Long.MAX_VALUE;

            // Check if partial trips exist
            if (GallevoSharedPreferences.getInstance(this.getContext()).isPartialTripExists()) {
                List<PartialTrip> partialTrips = getDataStore().query(PartialTrip.class, 0L, TimeSource.now(), -1);
                Intrinsics.checkNotNullExpressionValue(partialTrips, "partialTrips");
                if (!partialTrips.isEmpty()) {
                    // The first partial trip returned sets the cap, so data from its start onward
                    // waits for a later run.
                    firstPartialTripTime = ((PartialTrip) partialTrips.get(0)).timestamp;
                }
            }

            List<Trip> trips = new ArrayList<>();
            List<Trip> tripsList =
                    getDataStore().query(Trip.class, getMinUploadWatermark() + 1, TimeSource.now(), 10000);
            Intrinsics.checkNotNullExpressionValue(tripsList, "tripsList");

            long firstUnanalyzedTripTime = Long.MAX_VALUE;

            // Find first unanalyzed trip
            for (Trip trip : tripsList) {
                // trips keeps only the run of analyzed trips before the first unanalyzed one; that
                // trip's start becomes a cap for every type.
                if (trip.state != Trip.State.ANALYZED) {
                    firstUnanalyzedTripTime = trip.timestamp;
                    break;
                }
                trips.add(trip);
            }

            Iterator<DataType> dataTypesIterator = dataTypes.iterator();
            while (dataTypesIterator.hasNext()) {
                dataType = dataTypesIterator.next();

                // Find corresponding upload config
                Iterator<DataTypeUploadConfig> configIterator = iterable.iterator();
                DataTypeUploadConfig dataTypeUploadConfig = null;

                // The first config whose dataType matches is used; a type with no config is
                // skipped and its watermark stays unchanged.
                while (configIterator.hasNext()) {
                    DataTypeUploadConfig config = configIterator.next();
                    if (config.dataType == dataType) {
                        dataTypeUploadConfig = config;
                        break;
                    }
                }

                if (dataTypeUploadConfig == null) {
                    GallevoLogger.logDebugTagged("SensorDataUploader", "uploadSensorDataThroughSQS",
                            "No dataTypeUploadConfig corresponding to " + dataType + " was found in the config. Skipping SQS upload.",
                            new Object[0]);
                    continue;
                }

                long uploadUpToTime = SensorTimeCalculator.computeNextTime(dataTypeUploadConfig, deviceState);

                // A non-positive end time means nothing to upload for this type in this run.
                if (uploadUpToTime <= 0) {
                    GallevoLogger.logDebugTagged("SensorDataUploader", "uploadSensorDataThroughSQS",
                            "No " + dataType + " data to upload, uploadUptoTimestamp: " + uploadUpToTime + " ", new Object[0]);
                } else {
                    // Calculate final upload up to time
                    uploadUpToTime = RangesKt.coerceAtMost(uploadUpToTime, firstUnanalyzedTripTime - 1);
                    // Example: computed end 10000 and first unanalyzed trip at 8000 give 7999;
                    // with no partial trip this cap leaves it, since Long.MAX_VALUE - 1 is larger.
                    uploadUpToTime = RangesKt.coerceAtMost(uploadUpToTime, firstPartialTripTime - 1);

                    List<DataPoint> dataPoints;
                    long upperIndex;

                    if (shouldExcludeUploaded) {
                        GallevoLogger.logDebugTagged("SensorDataUploader", "uploadSensorDataThroughSQS",
                                Intrinsics.stringPlus("Uploading data excluding the already uploaded data points: ", dataType), new Object[0]);

                        // Starts one past the stored watermark: a watermark of 99 starts the scan
                        // at 100.
                        long lowerIndex = getSnapshot().getUploadWatermark(dataType) + 1;
                        dataPoints = new ArrayList<>();
                        boolean uploadFailed = false;

                        Iterator<Trip> tripsIterator = trips.iterator();

                        while (tripsIterator.hasNext()) {
                            Trip trip = tripsIterator.next();
                            long tripUpperIndex = trip.timestamp;

                            if (tripUpperIndex <= uploadUpToTime) {
                                // Trips that start before the current lower bound are passed over
                                // without a fetch.
                                if (tripUpperIndex < lowerIndex) {
                                    continue; // Trip starts before the current lower bound
                                }

                                // An uploaded trip stops the fetch just before its start; an
                                // unuploaded trip is fetched through its end. Example: lowerIndex
                                // 100 and uploaded trip 200-300 fetch 100..199, then lowerIndex
                                // becomes 301.
                                upperIndex = trip.isSensorDataUploaded ?
                                        trip.timestamp - 1 : trip.timestampEnd;

                                // Fetch and process data points for this trip
                                if (processTripDataPoints(fetcher, dataType, lowerIndex, upperIndex,
                                        dataPoints, coroutineJob)) {
                                    // dataPoints is not cleared between trips, so a partial batch
                                    // joins the next trip's fetch.
                                    lowerIndex = trip.timestampEnd + 1;
                                    continue;
                                } else {
                                    // Break out if processing trip data failed
                                    uploadFailed = true;
                                    // A failed full-batch upload stops this type; the watermark
                                    // keeps its last successful value.
                                    break;
                                }
                            }
                            // Trip starts after the upload limit
                            break;
                        }

                        // Process remaining data points up to the upload limit
                        if (!uploadFailed) {
                            // Fetches from after the last trip up to the end time, together with
                            // any points still held from the trips.
                            processRemainingDataPoints(fetcher, dataType, lowerIndex, uploadUpToTime,
                                    dataPoints, coroutineJob);
                        }
                    } else {
                        // Process all data points without exclusions
                        GallevoLogger.logDebugTagged("SensorDataUploader", "uploadSensorDataThroughSQS",
                                Intrinsics.stringPlus("Uploading data including all the trips: ", dataType), new Object[0]);

                        dataPoints = new ArrayList<>();
                        // upperIndex holds the start of the next fetch here, one past the
                        // watermark.
                        upperIndex = getSnapshot().getUploadWatermark(dataType) + 1;

                        while (true) {
                            List<? extends DataPoint> availableDataPoints =
                                    fetcher.fetchDataPoints(dataType, upperIndex, uploadUpToTime, 10000);
                            Intrinsics.checkNotNullExpressionValue(availableDataPoints, "uploadDataFetcher.getDat\u2026APOINTS_FETCH_BATCH_SIZE)");
                            kotlin.collections.CollectionsKt.toCollection(availableDataPoints, dataPoints);

                            // A short batch is the last one. Example: with exactly 10000 points,
                            // the full batch uploads, the next fetch finds none, and the empty
                            // branch then moves the watermark to the end time.
                            if (dataPoints.size() < 10000) {
                                if (dataPoints.isEmpty()) {
                                    GallevoLogger.logDebugTagged("SensorDataUploader", "uploadDataIncludingAllTrips",
                                            "No " + dataType + " data found. Skipping SQS upload.", new Object[0]);
                                    // With nothing to send, the watermark jumps to the end time so
                                    // the range is not scanned again; the max saved timestamp is
                                    // kept.
                                    updateAndSaveSnapshot(dataType, uploadUpToTime, getSnapshot().getMaxSavedTimestamp(dataType));
                                } else {
                                    // The result is not checked: on failure the watermark stays
                                    // where it was.
                                    uploadDataThroughSqs(dataPoints, dataType, coroutineJob);
                                }
                                break;
                            } else if (!uploadDataThroughSqs(dataPoints, dataType, coroutineJob)) {
                                break;
                            } else {
                                // The next fetch starts one past the timestamp of the last
                                // uploaded point.
                                upperIndex = ((DataPoint) CollectionsKt.last(dataPoints)).getTimestamp() + 1;
                                dataPoints.clear();
                            }
                        }
                    }
                }
            }
        } else {
            GallevoLogger.logDebugTagged("SensorDataUploader", "uploadSensorDataThroughSQS", "Failed to create an SQS uploader object.", new Object[0]);
        }

        // Mark trips as uploaded if their timestamp end is before min upload watermark
        Iterator<Trip> tripToBeUploaded =
                getDataStore().query(Trip.class, 0L, TimeSource.now(), -1).iterator();
        long minWatermark = getMinUploadWatermark();

        while (tripToBeUploaded.hasNext()) {
            Trip trip = tripToBeUploaded.next();
            // Strictly before: with a minimum watermark of 300, a trip ending at 299 is marked but
            // one ending at 300 is not.
            if (!trip.isSensorDataUploaded && trip.timestampEnd < minWatermark) {
                trip.isSensorDataUploaded = true;
                getDataStore().update(trip);
            }
        }

        // SUCCESS is returned whatever the uploads' outcome; failures are only logged.
        return GallevoWorker.JobResult.SUCCESS;
    }

    /**
     * Kotlin companion holder; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Returns the shared type list object itself.
     */
    public static final List getDataTypes() {
        return dataTypes;
    }

    /**
     * Fetches points from lowerIndex to upperIndex into dataPoints. Each time the held list
     * reaches 10000, it is uploaded and cleared and fetching resumes after its last timestamp.
     * Returns true when the list ends under 10000, leaving those points for the caller, and false
     * when an upload fails.
     */
    private final boolean processTripDataPoints(
            DataPointFetcher fetcher,
            DataType dataType,
            long lowerIndex,
            long upperIndex,
            List<DataPoint> dataPoints,
            kotlinx.coroutines.Job coroutineJob) {
        while (true) {
            List<? extends DataPoint> availableDataPoints =
                    fetcher.fetchDataPoints(dataType, lowerIndex, upperIndex, 10000);
            Intrinsics.checkNotNullExpressionValue(availableDataPoints, "uploadDataFetcher.getDat\u2026APOINTS_FETCH_BATCH_SIZE)");
            kotlin.collections.CollectionsKt.toCollection(availableDataPoints, dataPoints);

            // The check is on the held list, so points carried over from earlier trips count
            // toward it. Example: 6000 carried plus 5000 fetched sends all 11000 in one upload.
            if (dataPoints.size() < 10000) {
                return true;
            }

            if (!uploadDataThroughSqs(dataPoints, dataType, coroutineJob)) {
                return false;
            }

            lowerIndex = ((DataPoint) CollectionsKt.last(dataPoints)).getTimestamp() + 1;
            dataPoints.clear();
        }
    }

    /**
     * Batches like processTripDataPoints but finishes the type. The last short batch is uploaded,
     * or, when nothing was gathered, the watermark moves to uploadUpToTime. An upload failure just
     * returns, keeping the last successful watermark.
     */
    private final void processRemainingDataPoints(
            DataPointFetcher fetcher,
            DataType dataType,
            long lowerIndex,
            long uploadUpToTime,
            List<DataPoint> dataPoints,
            kotlinx.coroutines.Job coroutineJob) {

        while (true) {
            List<? extends DataPoint> availableDataPoints =
                    fetcher.fetchDataPoints(dataType, lowerIndex, uploadUpToTime, 10000);
            Intrinsics.checkNotNullExpressionValue(availableDataPoints, "uploadDataFetcher.getDat\u2026POINTS_FETCH_BATCH_SIZE )");
            kotlin.collections.CollectionsKt.toCollection(availableDataPoints, dataPoints);

            if (dataPoints.size() < 10000) {
                if (dataPoints.isEmpty()) {
                    GallevoLogger.logDebugTagged("SensorDataUploader", "uploadDataExcludingAlreadyUploadedPoints",
                            "No " + dataType + " data found. Skipping SQS upload.", new Object[0]);
                    updateAndSaveSnapshot(dataType, uploadUpToTime, getSnapshot().getMaxSavedTimestamp(dataType));
                } else {
                    uploadDataThroughSqs(dataPoints, dataType, coroutineJob);
                }
                return;
            } else if (!uploadDataThroughSqs(dataPoints, dataType, coroutineJob)) {
                return;
            } else {
                lowerIndex = ((DataPoint) CollectionsKt.last(dataPoints)).getTimestamp() + 1;
                dataPoints.clear();
            }
        }
    }
}
