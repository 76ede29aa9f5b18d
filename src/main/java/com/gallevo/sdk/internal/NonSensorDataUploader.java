/*
 * Uploads stored non-sensor data, event-window data, an optional client snapshot, collision data
 * and logs in one pass driven by the SDK config kept in shared preferences. upload() runs the
 * collision uploader first, then uploadData, then the log and debug-data uploaders, and merges the
 * results. uploadData walks the enabled data types with a time cutoff, then merges padded windows
 * around matching events and uploads the event types inside them, and finally saves the snapshot.
 * Progress lives in ClientSnapshot watermarks that are saved and committed after each successful
 * batch, so a later run resumes past the last uploaded timestamp.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.CollisionUploader;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NonSensorDataUploader extends DetectionTask {
    public static final int NONE = 0;
    /**
     * The set of types this uploader may send; types also claimed by SensorDataUploader are
     * excluded again at upload time.
     */
    private static final EnumSet<DataType> NON_SENSOR_TYPES =
            EnumSet.copyOf(DataTypeRegistry.getDataTypes());

    private final DataStore database;
    /**
     * Counts failed batch uploads across every uploadDataType call on this instance and is never
     * reset, so once it reaches 3 later calls return RETRY without fetching.
     */
    private int uploadRetryCount = 0;

    /**
     * Added before each matching event's start and after its end when building upload windows.
     */
    static final long EVENT_PADDING_MILLIS = TimeUnit.SECONDS.toMillis(12);

    private LogFileUploader uploadRequester;
    private final DebugDataUploader snapshotCleaner;
    private SqsUploader uploader;
    private String sessionId;
    private Context context2;
    private ClientSnapshot snapshot2;

    public NonSensorDataUploader(Context context, DataStore database, ClientSnapshot snapshot, kotlinx.coroutines.Job coroutineJob, SqsUploader uploader) {
        super(context, database, snapshot, coroutineJob);
        this.context2 = context;
        this.snapshot2 = snapshot;
        GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(context2);
        this.database = database;
        // The driver id serves as the session id for the log uploader and for log messages.
        this.sessionId = sharedPreferences.getDriverId();
        this.snapshotCleaner = new DebugDataUploader(context2, database.getDebugDataStore());
        this.uploadRequester = new LogFileUploader(context2, sessionId);
        // A store of another driver comes with that driver's uploader.
        this.uploader = uploader != null ? uploader : SqsUploader.createFromContext(context2);
    }

    /**
     * Returns the first non-SUCCESS result from any stage, and throws InterruptedException when
     * the job is found cancelled between data types or before the snapshot step.
     */
    private GallevoWorker.JobResult uploadData(SdkConfig sdkConfig, DeviceState uploadSettings, kotlinx.coroutines.Job job)
            throws InterruptedException {
        UploadSdkConfig uploadConfig = sdkConfig.upload;
        DataPointFetcher uploadDataFetcher = new DataPointFetcher(database, sdkConfig);
        GallevoWorker.JobResult jobResult = GallevoWorker.JobResult.SUCCESS;
        // Baseline used to log how many bytes this whole cycle sent.
        long bytesSentSoFar = uploader.getBytesSent();
        if (uploadConfig.enabledTypesUploadConfig != null && !uploadConfig.enabledTypesUploadConfig.isEmpty()) {
            for (DataTypeUploadConfig upload : uploadConfig.enabledTypesUploadConfig) {
                kotlinx.coroutines.Job resetJob = job;
                if (resetJob.isCancelled()) {
                    throw new InterruptedException();
                }
                // Skips types handled by SensorDataUploader and types outside NON_SENSOR_TYPES;
                // ClientSnapshot is sent separately at the end.
                if (!SensorDataUploader.getDataTypes().contains(upload.dataType) && NON_SENSOR_TYPES.contains(upload.dataType)) {
                    if (upload.dataType != null && upload.dataType != DataType.ClientSnapshot) {
                        long toTime = SensorTimeCalculator.computeNextTime(upload, uploadSettings);
                        // A non-positive cutoff from computeNextTime skips this type for this run
                        // without affecting the result.
                        if (toTime <= 0) {
                            continue;
                        }
                        // Null windows are passed because the time-range path of uploadDataType
                        // does not use them.
                        jobResult = uploadDataType(upload.dataType, uploadDataFetcher, toTime, uploadSettings, (List)null, resetJob, false);
                        if (jobResult != GallevoWorker.JobResult.SUCCESS) {
                            break;
                        }
                    }
                }
            }
        }

        if (jobResult != GallevoWorker.JobResult.SUCCESS) {
            return jobResult;
        } else {
            EventDataUploadConfig eventUploadConfig = uploadConfig.eventDataUploadConfig;
            // The event stage runs only when there is an event config and both its detector id
            // list and its upload type list are non-empty.
            if (eventUploadConfig != null && eventUploadConfig.eventDetectorIds != null && eventUploadConfig.enabledUploadTypes != null && !eventUploadConfig.enabledUploadTypes.isEmpty() && !eventUploadConfig.eventDetectorIds.isEmpty()) {
                List<DataTypeUploadConfig> eventUploadTypeConfig = eventUploadConfig.enabledUploadTypes;
                List<String> eventDetectorIds = eventUploadConfig.eventDetectorIds;
                // Ends up as the lowest event watermark among the types with a data type, so no
                // type's pending events are missed; it stays Long.MAX_VALUE if every type is null.
                long fromTime = Long.MAX_VALUE;

                for (DataTypeUploadConfig uploadType : eventUploadTypeConfig) {
                    if (uploadType.dataType == null) {
                        continue;
                    }
                    long watermark = this.snapshot2.getEventDataUploadWatermark(uploadType.dataType);
                    if (fromTime > watermark) {
                        fromTime = watermark;
                    }
                }

                Trip currentTrip = this.database.getTrip(fromTime, TimeSource.now());
                List<TimeWindow> timeWindows;
                // Without a trip between fromTime and now there are no windows, and the event
                // upload is skipped.
                if (currentTrip == null) {
                    timeWindows = new ArrayList<>();
                } else {
                    // Merge padded windows of matching events that overlap into one window.
                    ArrayList<TimeWindow> mergedWindows = new ArrayList<>();
                    PagedDataIterator<Event> events = new PagedDataIterator<>(this.database, Event.class, fromTime, currentTrip.timestampEnd);
                    TimeWindow currentWindow = null;
                    while (events.hasNext()) {
                        Event event = events.next();
                        if (!eventDetectorIds.contains(event.eventDetectorId)) {
                            continue;
                        }
                        long windowStart = event.timestamp - EVENT_PADDING_MILLIS;
                        long windowEnd = event.timestampEnd + EVENT_PADDING_MILLIS;
                        // Example: events 100000–110000 and 115000–120000 pad to 88000–122000 and
                        // 103000–132000; the second starts inside the first and ends later, so the
                        // window grows to 88000–132000. A padded window lying wholly inside the
                        // current one matches neither branch and is absorbed, as is the first
                        // event when it is compared with itself.
                        if (currentWindow == null) {
                            currentWindow = new TimeWindow(windowStart, windowEnd);
                        }
                        long currentEnd = currentWindow.end;
                        if (windowStart <= currentEnd && windowEnd > currentEnd) {
                            currentWindow = new TimeWindow(currentWindow.start, windowEnd);
                        } else if (windowStart > currentEnd) {
                            mergedWindows.add(currentWindow);
                            currentWindow = new TimeWindow(windowStart, windowEnd);
                        }
                    }
                    // Flushes the last open window, which the loop never adds itself.
                    if (currentWindow != null) {
                        mergedWindows.add(currentWindow);
                    }
                    timeWindows = mergedWindows;
                }
                if (!timeWindows.isEmpty()) {
                    for (DataTypeUploadConfig uploadType : eventUploadTypeConfig) {
                        // Each event type needs a network connection and an open upload window for
                        // its Wi-Fi and charging flags, where null flags count as false.
                        if (uploadType.dataType != null && uploadSettings.networkConnected && SensorTimeCalculator.isWindowOpen(Boolean.TRUE.equals(uploadType.onlyOnWifi), Boolean.TRUE.equals(uploadType.onlyWhenCharging), uploadSettings)) {
                            // The -1 end timestamp is ignored on the event path, which fetches by
                            // window instead.
                            jobResult = uploadDataType(uploadType.dataType, uploadDataFetcher, -1L, uploadSettings, timeWindows, job, true);
                            if (jobResult != GallevoWorker.JobResult.SUCCESS) {
                                break;
                            }
                        }
                    }
                }
            }

            if (jobResult != GallevoWorker.JobResult.SUCCESS) {
                return jobResult;
            } else {
                snapshot2.timestamp = TimeSource.now();
                kotlinx.coroutines.Job resetJob = job;
                if (resetJob.isCancelled()) {
                    throw new InterruptedException();
                } else {
                    boolean hasClientSnapshotType = false;
                    if (uploadConfig.enabledTypesUploadConfig != null) {
                        for (DataTypeUploadConfig uploadType : uploadConfig.enabledTypesUploadConfig) {
                            if (uploadType.dataType == DataType.ClientSnapshot) {
                                hasClientSnapshotType = true;
                                break;
                            }
                        }
                    }

                    // The snapshot is sent only when ClientSnapshot is among the enabled types,
                    // but it is saved locally either way.
                    if (hasClientSnapshotType)
                        uploader.uploadDataPoints(Collections.singletonList(snapshot2), resetJob);

                    database.save(snapshot2);
                    database.commit(true);
                    GallevoLogger.logDebugTagged(NonSensorDataUploader.class.getSimpleName(), "uploadData", "Uploaded bytes in this cycle: %d", new Object[]{uploader.getBytesSent() - bytesSentSoFar});
                    return GallevoWorker.JobResult.SUCCESS;
                }
            }
        }
    }

    /**
     * Uploads batches of one type until a fetch comes back empty or the shared retry count reaches
     * 3, advancing the snapshot watermarks after each successful batch.
     */
    private GallevoWorker.JobResult uploadDataType(DataType dataType, DataPointFetcher dataPointFetcher, long endTimestamp, DeviceState uploadSettings, List<TimeWindow> timeWindows, kotlinx.coroutines.Job job, boolean isEventBasedUpload) {
        while(uploadRetryCount < 3) {
            kotlinx.coroutines.Job resetJob = job;
            if (resetJob.isCancelled()) {
                // Cancellation here returns RETRY rather than throwing as uploadData does.
                return GallevoWorker.JobResult.RETRY;
            }

            List dataPoints;
            long uploadGpsNetworkLatency;
            if (isEventBasedUpload) {
                uploadGpsNetworkLatency = this.snapshot2.getEventDataUploadWatermark(dataType);
                ArrayList filteredTimeWindows = new ArrayList();

                int endIndex;
                // Skips the windows that end at or before the watermark. Example: with watermark
                // 130000 and windows 88000–132000 and 150000–170000, index 0 stays, is trimmed to
                // 130001–132000, and the second window is kept whole.
                for(endIndex = 0; endIndex < timeWindows.size() && ((TimeWindow)timeWindows.get(endIndex)).end <= uploadGpsNetworkLatency; ++endIndex) {
                }

                // If every window ends at or before the watermark, the filtered list stays empty.
                if (endIndex < timeWindows.size()) {
                    TimeWindow modifiedWindow = (TimeWindow)timeWindows.get(endIndex);
                    filteredTimeWindows.add(new TimeWindow(Math.max(uploadGpsNetworkLatency + 1L, modifiedWindow.start), modifiedWindow.end));
                    if (endIndex + 1 < timeWindows.size()) {
                        filteredTimeWindows.addAll(timeWindows.subList(endIndex + 1, timeWindows.size()));
                    }
                }

                dataPoints = dataPointFetcher.fetchForItems(dataType, filteredTimeWindows);
            } else {
                uploadGpsNetworkLatency = this.snapshot2.getUploadWatermark(dataType);
                // Time-range path: from one past the watermark up to the cutoff, at most 10000
                // points per batch.
                dataPoints = dataPointFetcher.fetchDataPoints(dataType, uploadGpsNetworkLatency + 1L, endTimestamp, 10000);
            }

            if (dataPoints.isEmpty()) {
                break;
            }

            long startTime = TimeSource.now();
            long bytesSentSnapshot = uploader.getBytesSent();
            // The uploader's return value becomes the new watermark; zero or less means the upload
            // failed.
            uploadGpsNetworkLatency = uploader.uploadDataPoints(dataPoints, resetJob);
            long networkLatency = TimeSource.now() - startTime;
            if (uploadGpsNetworkLatency <= 0L) {
                // The watermark stays unchanged on failure, so the next loop refetches the same
                // batch.
                ++uploadRetryCount;
                broadcastNetworkEvent(false, networkLatency, uploadSettings, 0L);
            } else {
                broadcastNetworkEvent(true, networkLatency, uploadSettings, uploader.getBytesSent() - bytesSentSnapshot);
                GallevoLogger.logDebugTagged(NonSensorDataUploader.class.getSimpleName(), "uploadDataAndSaveSnapshot", Strings.newBuilder("Uploader Task: length=").append(uploader.getBytesSent() - bytesSentSnapshot).append(" dataType= ").append("upload").toString(), new Object[0]);
                ClientSnapshot clientSnapshot = this.snapshot2;
                // The last fetched point's timestamp is recorded as the type's max saved
                // timestamp.
                long newMaxSavedTimestamp = ((DataPoint)dataPoints.get(dataPoints.size() - 1)).timestamp;
                if (isEventBasedUpload) {
                    // The event path advances only the event watermark and leaves the time-range
                    // watermarks alone.
                    clientSnapshot.setEventDataUploadWatermark(dataType, uploadGpsNetworkLatency);
                } else {
                    clientSnapshot.setMaxSavedTimestamp(dataType, newMaxSavedTimestamp);
                    clientSnapshot.setUploadWatermark(dataType, uploadGpsNetworkLatency);
                }

                clientSnapshot.timestamp = TimeSource.now();
                // Saving and committing after each batch keeps progress if a later batch fails or
                // the job stops.
                this.database.save(clientSnapshot);
                this.database.commit(true);
                GallevoLogger.logDebugTagged(NonSensorDataUploader.class.getSimpleName(), "uploadDataAndSaveSnapshot", String.format("Updated watermark: %s", uploadGpsNetworkLatency), new Object[0]);
            }
        }

        return uploadRetryCount >= 3 ? GallevoWorker.JobResult.RETRY : GallevoWorker.JobResult.SUCCESS;
    }

    private void broadcastNetworkEvent(boolean success, long latency, DeviceState state, long length) {
        // Sends a local broadcast with action "network_event", carrying a NetworkEvent labelled
        // "upload" with the Wi-Fi state, byte count and latency.
        LocalBroadcastManager ctx = LocalBroadcastManager.getInstance(this.context2);
        NetworkEvent networkEvent = new NetworkEvent("upload", success, state.wifiConnected, length, latency);
        Intent intent = new Intent();
        intent.setAction("network_event");
        intent.putExtra("network_event", networkEvent);
        ctx.sendBroadcast(intent);
    }

    public final GallevoWorker.JobResult upload() {
        GallevoLogger.logDebugTagged(NonSensorDataUploader.class.getSimpleName(), "upload", "Starting non sensor data upload", new Object[0]);

        // When the manifest disables upload, the task reports SUCCESS without touching any data.
        if (ManifestFlags.isUploadDisabled(context2)) {
            return GallevoWorker.JobResult.SUCCESS;
        }

        SdkConfig config = GallevoSharedPreferences.getInstance(context2).getSdkConfig();
        UploadSdkConfig uploadConfig = config.upload;
        DeviceState state = DeviceState.getState(context2, uploadConfig);
        kotlinx.coroutines.Job job = this.getCoroutineJob();

        GallevoWorker.JobResult result;
        // Without an uploader, logs and debug data are still uploaded, but the task returns RETRY.
        if (this.uploader == null) {
            CleanupConfig logConfig = CleanupConfigParser.getLogConfig(config);
            this.uploadRequester.uploadLog(logConfig, state, job);
            this.snapshotCleaner.upload(uploadConfig, job);
            GallevoLogger.logDebugTagged(NonSensorDataUploader.class.getSimpleName(), "upload", "uploader is NULL. Cannot continue uploader task.", new Object[0]);
            result = GallevoWorker.JobResult.RETRY;
        } else {
            // Collision data goes first, and a failure there is returned before any other stage
            // runs.
            GallevoWorker.JobResult collisionSdkCdmResult = CollisionUploader.getOrCreateInstance().upload(this.context2, this.database, job, this.uploader);
            if (!collisionSdkCdmResult.isSuccess()) {
                result = collisionSdkCdmResult;
            } else {
                try {
                    GallevoLogger.logDebugTagged(NonSensorDataUploader.class.getSimpleName(), "upload", "uploaderTask running for: " + this.sessionId, new Object[0]);
                    result = this.uploadData(config, state, job);
                } catch (InterruptedException e) {
                    // A cancellation detected inside uploadData ends the task as FAILURE and skips
                    // the log and debug uploads.
                    return GallevoWorker.JobResult.FAILURE;
                }

                CleanupConfig logConfig = CleanupConfigParser.getLogConfig(config);
                // Logs and debug data are uploaded even when uploadData returned a non-SUCCESS
                // result.
                GallevoWorker.JobResult postUploadResult = this.uploadRequester.uploadLog(logConfig, state, job);
                this.snapshotCleaner.upload(uploadConfig, job);
                if (job.isCancelled()) {
                    return GallevoWorker.JobResult.FAILURE;
                } else {
                    // The data and log results are combined by WorkerResultMerger.
                    result = WorkerResultMerger.merge(result, postUploadResult);
                }
            }
        }
        return result;
    }
}
