/*
 * Uploads trip summaries joined with the sensor data recorded during each trip, sending one HTTP
 * request per trip. upload finds the TripSummary upload config and fetches at most 100 summaries
 * newer than the persisted watermarks. For each trip not yet uploaded, it drops trips over 4
 * hours, queries DDPS, high-frequency GPS and motion points, and compresses the result. It drops
 * oversized packets, then wraps the bytes in a Data struct, Base64-encodes them and posts them.
 * Dropping, uploading or getting any non-success status moves the watermark through
 * updateWatermark, which commits it right away. The helpers record debug data and broadcast
 * network events. Job cancellation is checked before the run, before each trip and before each
 * request.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.DistractedDrivingPhoneState;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class TripSummarySensorJoinUploader
extends DetectionTask {
    /**
     * One compressor is created per uploader and reused for every trip in the loop.
     */
    private final DataPointCompressor encoder;

    public TripSummarySensorJoinUploader(Context context, DataStore dataStore, ClientSnapshot clientSnapshot, kotlinx.coroutines.Job coroutineJob) {
        super(context, dataStore, clientSnapshot, coroutineJob);
        this.encoder = new DataPointCompressor();
    }

    /**
     * The null and empty checks matter because the over-4-hours path calls this before the sensor
     * lists are queried. The lists then hold whatever the fetched summary carried, which may be
     * null.
     */
    private final JSONObject buildPacketDropObject(TripSummary tripSummary, int dataSize, int reason) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("droppedPacketReason", reason);
        Collection gpsList = tripSummary.gpsList;
        jSONObject.put("numGPSPoints", gpsList != null && !gpsList.isEmpty() ? tripSummary.gpsList.size() : 0);
        Collection motionList = tripSummary.motionList;
        jSONObject.put("numMotionPoints", motionList != null && !motionList.isEmpty() ? tripSummary.motionList.size() : 0);
        Collection ddpsList = tripSummary.distractedDrivingPhoneStateList;
        jSONObject.put("numOfDdpsPoints", ddpsList != null && !ddpsList.isEmpty() ? tripSummary.distractedDrivingPhoneStateList.size() : 0);
        jSONObject.put("dataSize", dataSize);
        jSONObject.put("tripTimestamp", tripSummary.trip.timestamp);
        return jSONObject;
    }

    /**
     * Wraps a detail object with base info stamped with the current time, the trip timestamp and
     * the subType. It writes them as PGRUploadDebugData through the period recorder, and throws if
     * SdkManager.getInstance returns null.
     */
    private final void logDebugData(TripSummary tripSummary, JSONObject jSONObject, String subType) throws JSONException {
        JSONObject jSONObject2 = DebugDataManager.createBaseInfo(GallevoSharedPreferences.getInstance(this.getContext()), TimeSource.now());
        jSONObject2.put("tripTimestamp", tripSummary.trip.timestamp);
        jSONObject2.put("subType", subType);
        SdkManager sdkManager = SdkManager.getInstance(this.getContext());
        Intrinsics.checkNotNull(sdkManager);
        sdkManager.getPeriodRecorder().writeDebugData("PGRUploadDebugData", jSONObject2, jSONObject);
    }

    /**
     * Unlike buildPacketDropObject, this calls size directly. It is only reached after upload has
     * assigned all three lists from data store queries.
     */
    private final JSONObject buildUploadErrorObject(TripSummary tripSummary, int dataSize, int errorCode) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("error", errorCode);
        jSONObject.put("numGPSPoints", tripSummary.gpsList.size());
        jSONObject.put("numMotionPoints", tripSummary.motionList.size());
        jSONObject.put("numOfDdpsPoints", tripSummary.distractedDrivingPhoneStateList.size());
        jSONObject.put("dataSize", dataSize);
        jSONObject.put("tripTimestamp", tripSummary.trip.timestamp);
        return jSONObject;
    }

    /**
     * Sends the event only as a local broadcast with action network_event. Whether the network is
     * unmetered is sampled at send time, not at request time.
     */
    private final void sendNetworkEvent(long latency, long dataSize, boolean success) {
        NetworkEvent networkEvent = new NetworkEvent("tripSummarySensorJoin", success, NetworkUtils.isUnmetered(this.getContext()), dataSize, latency);
        Intent intent = new Intent();
        intent.setAction("network_event");
        intent.putExtra("network_event", networkEvent);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(intent);
    }

    /**
     * Mutates the shared snapshot and commits it at once. Each dropped or finished trip is
     * therefore persisted before the next trip starts, and a later run begins after it.
     */
    private final void updateWatermark(long tripSummarySensorJoinWatermark) {
        this.getSnapshot().timestamp = TimeSource.now();
        this.getSnapshot().tripSummarySensorJoinWatermark = tripSummarySensorJoinWatermark;
        GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "updateTripSummarySensorJoinWatermark", Intrinsics.stringPlus("Updated trip sensor join watermark: ", Long.valueOf(this.getSnapshot().tripSummarySensorJoinWatermark)), new Object[0]);
        this.getDataStore().update(this.getSnapshot());
        this.getDataStore().commit(true);
    }

    public final GallevoWorker.JobResult upload() {
        try {
            GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "upload", "Starting upload for trip summary sensor join", new Object[0]);
            // A job already cancelled before any work reports FAILURE.
            if (((kotlinx.coroutines.Job) this.getCoroutineJob()).isCancelled()) {
                GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "upload", "Coroutine job cancelled, not running TripSummarySensorJoinUploader", new Object[0]);
                return GallevoWorker.JobResult.FAILURE;
            }
            SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(this.getContext()).getSdkConfig();
            Intrinsics.checkNotNull(sdkConfig);
            UploadSdkConfig uploadConfig = sdkConfig.upload;
            Intrinsics.checkNotNull(uploadConfig);
            Iterable enabledTypes = uploadConfig.enabledTypesUploadConfig;
            Intrinsics.checkNotNull(enabledTypes);
            // Linear search for the first config whose data type is TripSummary; config ends as
            // null when the list has none.
            Iterator configIterator = enabledTypes.iterator();
            Object config;
            do {
                if (!configIterator.hasNext()) {
                    config = null;
                    break;
                }
                config = configIterator.next();
            } while (((DataTypeUploadConfig) config).dataType != DataType.TripSummary);
            DataTypeUploadConfig tripSummaryConfig = (DataTypeUploadConfig) config;
            if (tripSummaryConfig == null) {
                GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "upload", "No dataTypeUploadConfig corresponding to TripSummary was found in the config.", new Object[0]);
                // A missing TripSummary config is treated as nothing to do and reports SUCCESS.
                return GallevoWorker.JobResult.SUCCESS;
            }
            long uploadUptoTimestamp = SensorTimeCalculator.computeNextTime(tripSummaryConfig, DeviceState.getState(this.getContext(), uploadConfig));
            // A non-positive upper bound from computeNextTime means no eligible window, and
            // reports FAILURE.
            if (uploadUptoTimestamp <= 0L) {
                GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "upload", "No trip summary sensor join data to upload, uploadUptoTimestamp: " + uploadUptoTimestamp + " ", new Object[0]);
                return GallevoWorker.JobResult.FAILURE;
            }
            // Starts just after the later of the two watermarks, e.g. a sensor-join watermark of
            // 1000 and a trip watermark of 1500 give a start of 1501.
            long startTimestamp = RangesKt.coerceAtLeast(this.getSnapshot().tripSummarySensorJoinWatermark, this.getSnapshot().tripWatermark) + 1L;
            // At most 100 summaries per run; later ones are reached in a following run once the
            // watermark has moved past these.
            List tripSummaries = new DataPointFetcher(this.getDataStore(), sdkConfig).fetchDataPoints(DataType.TripSummary, startTimestamp, uploadUptoTimestamp, 100);
            if (tripSummaries.isEmpty()) {
                GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "upload", "No trip summary data found. Skipping trip summary sensor join upload.", new Object[0]);
                return GallevoWorker.JobResult.SUCCESS;
            }
            Iterator summaryIterator = tripSummaries.iterator();
            // Counts cover only trips whose upload returned a success status; skipped and failed
            // trips add nothing.
            int uploadedBytes = 0;
            int uploadedCount = 0;
            Boolean result;
            while (true) {
                if (!summaryIterator.hasNext()) {
                    // The failure message is chosen whenever no bytes were sent, which includes
                    // the case where every fetched trip was skipped.
                    if (uploadedBytes > 0) {
                        GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "uploadTripSummarySensorJoinDataToServer", "Successfully uploaded trip summary sensor data. " + uploadedCount + "/" + tripSummaries.size() + " points, " + uploadedBytes + " bytes, till " + this.getSnapshot().tripSummarySensorJoinWatermark, new Object[0]);
                    } else {
                        GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "uploadTripSummarySensorJoinDataToServer", "Failed to upload trip summary sensor join data.", new Object[0]);
                    }
                    result = Boolean.TRUE;
                    break;
                }
                DataPoint dataPoint = (DataPoint) summaryIterator.next();
                // Cancellation noticed here leaves result null, which becomes FAILURE after the
                // loop.
                if (((kotlinx.coroutines.Job) this.getCoroutineJob()).isCancelled()) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "uploadTripSummarySensorJoinDataToServer", "Coroutine job cancelled, not running TripSummarySensorJoinUploader", new Object[0]);
                    result = null;
                    break;
                }
                TripSummary summary = (TripSummary) dataPoint;
                Trip trip = summary.trip;
                long timestamp = trip.timestamp;
                // Trips already marked uploaded are skipped without moving the watermark.
                if (trip.isSensorDataUploaded) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "shouldUploadThroughTripSummarySensorJoin", Intrinsics.stringPlus("Sensor data is already uploaded for trip ", Long.valueOf(timestamp)), new Object[0]);
                    continue;
                }
                long timestampEnd = trip.timestampEnd;
                // Strictly more than 14,400,000 ms is dropped. A trip from 0 to 14,400,000 is
                // kept, one ending at 14,400,001 is not.
                if (timestampEnd - timestamp > 14400000L) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "shouldUploadThroughTripSummarySensorJoin", "Trip with " + timestamp + " is greater than 4 hrs. Skipping its sensor join data upload.", new Object[0]);
                    // The watermark moves to the later of the trip end and its end-decision
                    // timestamp, so the dropped trip is not fetched again.
                    this.updateWatermark(RangesKt.coerceAtLeast(timestampEnd, summary.trip.tripEndDecisionTimestamp));
                    this.logDebugData(summary, this.buildPacketDropObject(summary, 0, PacketDropReason.TRIP_LONGER_THAN_THRESHOLD.getValue()), "TripSummarySensorJoinUploaderPacketDrop");
                    continue;
                }
                // Set before compression so the encoded summary carries the flag along with the
                // joined lists.
                summary.isSensorDataIncluded = true;
                ArrayList ddpsList = this.getDataStore().query(DistractedDrivingPhoneState.class, timestamp, timestampEnd, -1);
                summary.distractedDrivingPhoneStateList = ddpsList;
                // Empty sensor lists are only logged; the trip is still encoded and uploaded with
                // whatever was found.
                if (ddpsList.isEmpty()) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "joinSensorData", Intrinsics.stringPlus("Could not find DDPS data for trip with timestamp ", Long.valueOf(timestamp)), new Object[0]);
                }
                ArrayList gpsList = this.getDataStore().query(HighFreqGps.class, timestamp, timestampEnd, -1);
                summary.gpsList = gpsList;
                if (gpsList.isEmpty()) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "joinSensorData", Intrinsics.stringPlus("Could not find GPS data for trip with timestamp ", Long.valueOf(timestamp)), new Object[0]);
                }
                ArrayList motionList = this.getDataStore().query(Motion.class, timestamp, timestampEnd, -1);
                summary.motionList = motionList;
                if (motionList.isEmpty()) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "joinSensorData", Intrinsics.stringPlus("Could not find Motion data for trip with timestamp ", Long.valueOf(timestamp)), new Object[0]);
                }
                // The summary is compressed alone, as a one-element list, so each trip becomes its
                // own packet.
                byte[] encodedTripSummary = this.encoder.compressDataPoints(CollectionsKt.listOf(summary));
                // Packets over 6,291,456 bytes (6 MiB) are dropped. The watermark is moved past
                // the trip and the array is nulled, so the check below skips it.
                if (encodedTripSummary.length > 6291456) {
                    StringBuilder message = new StringBuilder();
                    message.append("Sensor join packet created for trip ");
                    message.append(summary.trip.timestamp);
                    message.append(" is greater than ");
                    message.append(6291456L);
                    message.append(". Skipping sensor join upload for it.");
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "getEncodedTripSummaryIfWithinThreshold", message.toString(), new Object[0]);
                    Trip droppedTrip = summary.trip;
                    this.updateWatermark(RangesKt.coerceAtLeast(droppedTrip.timestampEnd, droppedTrip.tripEndDecisionTimestamp));
                    this.logDebugData(summary, this.buildPacketDropObject(summary, encodedTripSummary.length, PacketDropReason.PACKET_SIZE_BIGGER_THAN_THRESHOLD.getValue()), "TripSummarySensorJoinUploaderPacketDrop");
                    encodedTripSummary = null;
                }
                if (encodedTripSummary == null) {
                    continue;
                }
                MemoryTransport buffer = new MemoryTransport();
                String payload;
                // Both streams are closed with the failure cause, or with null once the payload is read.
                try {
                    MemoryTransport transport = buffer;
                    try {
                        GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(this.getContext());
                        protocol.BinaryStructProtocol protocol = new protocol.BinaryStructProtocol(transport);
                        // Wraps the compressed trip in a Data struct with version id 3, the stored
                        // driver id and SDK config key, and the configured driver id as user id.
                        // It is written through the binary struct protocol into the in-memory
                        // transport.
                        Data.Builder builder = new Data.Builder().setVersionId(Short.valueOf((short) 3)).setDataType(DataType.TripSummary).setDriverId(sharedPreferences.getDriverId());
                        builder.setPayload(okio.ByteString.of(encodedTripSummary)).setClientType(Platform.android).setApplicationId(sharedPreferences.getSdkConfigKey()).setUserId(sharedPreferences.getGallevoConfiguration().getDriverId()).build().write(protocol);
                        // The serialized bytes are read out of the in-memory buffer before it is
                        // closed below.
                        payload = Base64.encodeToString(buffer.buffer.readByteArray(), 2);
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(transport, throwable);
                        throw throwable;
                    }
                    CloseableKt.closeFinally(transport, null);
                } catch (Throwable throwable) {
                    CloseableKt.closeFinally(buffer, throwable);
                    throw throwable;
                }
                CloseableKt.closeFinally(buffer, null);
                // An empty payload skips this trip without moving the watermark here.
                if (payload.length() == 0) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "uploadTripSummarySensorJoinDataToServer", Intrinsics.stringPlus("The prepared payload is empty. Skipping the trip summary packet: ", Long.valueOf(summary.trip.timestamp)), new Object[0]);
                    continue;
                }
                kotlinx.coroutines.Job coroutineJob = this.getCoroutineJob();
                String sdkKey = GallevoSharedPreferences.getInstance(this.getContext()).getGallevoConfiguration().getSdkKey();
                // Taken just before the request, so the latency below covers the HTTP call only.
                long uploadStart = TimeSource.now();
                Boolean uploadResult;
                // Cancellation here yields a null uploadResult, which stops the loop with result
                // FALSE.
                if (((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "uploadPayloadToServer", "Coroutine job cancelled, not running TripSummarySensorJoinUploader", new Object[0]);
                    uploadResult = null;
                } else {
                    GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "uploadPayloadToServer", Intrinsics.stringPlus("Uploading trip summary join packet for trip with timestamp: ", Long.valueOf(summary.trip.timestamp)), new Object[0]);
                    DownloadResponse response = HttpHelper.uploadTripSummarySensors(this.getContext(), payload, sdkKey, okhttp3.Headers.of("Content-Type", "application/octet-stream"));
                    long latency = TimeSource.now() - uploadStart;
                    int statusCode = response.statusCode;
                    // Status 200, 201 and 204 count as success; every other code is a failure of
                    // one of the two kinds below.
                    if (statusCode != 200 && statusCode != 201 && statusCode != 204) {
                        // Codes outside the listed error set only skip this trip. The watermark
                        // moves past it and the loop continues with the next trip.
                        if (statusCode != 403 && statusCode != 500 && statusCode != 503 && statusCode != 400 && statusCode != 401) {
                            GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "handleUnknownResponseFromServer", "Unknown response " + response.statusCode + " received from server. Skipping sensor join packet for trip " + summary.trip.timestamp, new Object[0]);
                            Trip failedTrip = summary.trip;
                            this.updateWatermark(RangesKt.coerceAtLeast(failedTrip.timestampEnd, failedTrip.tripEndDecisionTimestamp));
                            this.logDebugData(summary, this.buildUploadErrorObject(summary, encodedTripSummary.length, response.statusCode), "TripSummarySensorJoinUploaderFailure");
                            this.sendNetworkEvent(latency, encodedTripSummary.length, false);
                            uploadResult = Boolean.FALSE;
                        } else {
                            // The listed error codes still move the watermark past this trip, but
                            // the null result ends the loop, so later trips wait for another run.
                            GallevoLogger.logDebugTagged("TripSummarySensorJoinUploader", "handleFailureResponseFromServer", "Failed to upload trip summary sensor join packet: " + summary.timestamp + " due to error code: " + response.statusCode + ". Skipping upload for all packets.", new Object[0]);
                            Trip failedTrip = summary.trip;
                            this.updateWatermark(RangesKt.coerceAtLeast(failedTrip.timestampEnd, failedTrip.tripEndDecisionTimestamp));
                            this.logDebugData(summary, this.buildUploadErrorObject(summary, encodedTripSummary.length, response.statusCode), "TripSummarySensorJoinUploaderFailure");
                            this.sendNetworkEvent(latency, encodedTripSummary.length, false);
                            uploadResult = null;
                        }
                    } else {
                        Trip uploadedTrip = summary.trip;
                        // Marking and saving the trip means a later fetch skips it through the
                        // isSensorDataUploaded check.
                        uploadedTrip.isSensorDataUploaded = true;
                        this.getDataStore().save(uploadedTrip);
                        Trip watermarkTrip = summary.trip;
                        this.updateWatermark(RangesKt.coerceAtLeast(watermarkTrip.timestampEnd, watermarkTrip.tripEndDecisionTimestamp));
                        int length = encodedTripSummary.length;
                        // Same counts as the error object but without an error key, since the
                        // upload succeeded.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("numGPSPoints", summary.gpsList.size());
                        jSONObject.put("numMotionPoints", summary.motionList.size());
                        jSONObject.put("numOfDdpsPoints", summary.distractedDrivingPhoneStateList.size());
                        jSONObject.put("dataSize", length);
                        jSONObject.put("tripTimestamp", summary.trip.timestamp);
                        this.logDebugData(summary, jSONObject, "TripSummarySensorJoinUploaderSuccess");
                        this.sendNetworkEvent(latency, encodedTripSummary.length, true);
                        uploadResult = Boolean.TRUE;
                    }
                }
                // A null result stops uploading the remaining packets.
                if (uploadResult == null) {
                    // The loop ends with FALSE, not null, so this stop still returns SUCCESS
                    // below.
                    result = Boolean.FALSE;
                    break;
                }
                // A FALSE result from an unknown status counts as neither uploaded bytes nor an
                // uploaded point.
                if (uploadResult) {
                    uploadedBytes += encodedTripSummary.length;
                    uploadedCount++;
                }
            }
            // Only cancellation noticed at the top of the loop leaves result null and returns
            // FAILURE.
            if (result == null) {
                return GallevoWorker.JobResult.FAILURE;
            }
            return GallevoWorker.JobResult.SUCCESS;
        } catch (Throwable throwable) {
            // Any exception, including JSONException from the debug-data helpers, reaches the
            // caller unchanged instead of becoming a JobResult.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Numeric drop reasons written into the droppedPacketReason field of the packet-drop debug
     * data.
     */
    public enum PacketDropReason {
        TRIP_LONGER_THAN_THRESHOLD(0),
        PACKET_SIZE_BIGGER_THAN_THRESHOLD(1);

        private final int value;

        PacketDropReason(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

}
