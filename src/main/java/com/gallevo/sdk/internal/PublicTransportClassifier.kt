/*
 * Asks a server whether a recorded trip was public transport and reports the outcome through a
 * callback, at most once. process first checks the trip store. It uses a cached trip type or a
 * pending request id if one exists. Otherwise it reads the trip's GPS points, gzips and
 * Base64-encodes them, and posts them. The server reply is saved and either answered at once or
 * polled later on a timer thread through schedulePoll and fetchClassification. A timeout timer
 * runs alongside from the start. emitResult, guarded by the lock and the finished flag, delivers
 * the one result and cancels both timers.
 */
package com.gallevo.sdk.internal

import android.content.Context
import android.util.Base64

import com.gallevo.sdk.data.DetectorInfo
import com.gallevo.sdk.data.GPS
import com.gallevo.sdk.data.Trip

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Timer
import java.util.TimerTask
import java.util.zip.GZIPOutputStream

import kotlinx.coroutines.Job

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state of one process call: trip, callback, start time and timers are set by process
 * and read from timer threads, so a second process call on the same instance overwrites them.
 */
internal class PublicTransportClassifier(
    private val context: Context,
    private val driverId: String,
    private val sdckDataStore: LocationSource,
    private val tripClassificationDataStore: TripDataStore): TransitClassifier {

    /**
     * The fields are var so parseResponse can fill them after building the reply from the HTTP
     * status. With no body, every field but statusCode keeps its default here, so pollInterval is
     * 0.0, while a body that lacks poll_in gives 5.0.
     */
    private data class ApiResponse(val statusCode: Int = 0,
                                   var requestId: String = "",
                                   var status: String = "",
                                   var tripType: Int = TRIP_TYPE_NOT_SET,
                                   var pollInterval: Double = 0.0,
                                   var error: String = "")

    /**
     * Set only once process has built a request payload; results from a cached trip type or from
     * resuming a pending request id carry null unless an earlier call set it.
     */
    private var detectorInfo: DetectorInfo? = null
    private lateinit var trip: Trip
    private lateinit var tripClassifierCallback: TransitClassifier.ResultCallback
    private val lock = Any()
    /**
     * Set once inside emitResult under lock. Every later emit and poll checks it, so the callback
     * fires at most once even when the caller, the poll thread and the timeout task race.
     */
    private var finished = false
    private var startTime: Long = 0
    /**
     * Both timers are lateinit and checked with isInitialized before cancelling, because a result
     * can be emitted before any poll timer exists.
     */
    private lateinit var pollTimer: Timer
    private lateinit var timeoutTimer: Timer
    private val moduleTag = "MdfPublicTransport"

    /**
     * Runs on the timeout timer each second from the start of process. A cancelled coroutine job
     * is checked first, so a job cancelled after the time limit still reports CANCELLED rather
     * than TIMEOUT.
     */
    private class TimeoutCheckTask(private val coroutineJob: Job,
                                   private val classifier: PublicTransportClassifier): TimerTask() {
        override fun run() {
            var error: TransitClassifier.TripResult.ResultStatus? = null
            when  {
                coroutineJob.isCancelled -> {
                    error = TransitClassifier.TripResult.ResultStatus.CANCELLED
                }
                // With startTime 1000 and now 26001, the elapsed 25001 exceeds 25000 and gives
                // TIMEOUT; at exactly 25000 elapsed it keeps waiting.
                TimeSource.now() - classifier.startTime > CLASSIFICATION_TIMEOUT_MS -> {
                    error = TransitClassifier.TripResult.ResultStatus.TIMEOUT
                }
            }
            if (error != null) {
                classifier.finishWithResult(error)
            }
        }
    }

    /**
     * Returns null only when the body is not valid JSON. A missing body gives a reply that carries
     * just the status code, which handleApiResponse then routes by code alone.
     */
    private fun parseResponse(response: DownloadResponse): ApiResponse? {
        val apiResponse = ApiResponse(statusCode = response.statusCode)
        response.body?.let {
            try {
                val json = String(it)
                val jsonObj = JSONObject(json)
                apiResponse.requestId = jsonObj.optString("request_id")
                apiResponse.status = jsonObj.optString("status", "no description available")
                // The value is in seconds, since schedulePoll multiplies it by 1000.
                apiResponse.pollInterval = jsonObj.optDouble("poll_in", 5.0)
                apiResponse.tripType = jsonObj.optInt("trip_type", TRIP_TYPE_NOT_SET)
                apiResponse.error = jsonObj.optString("error", "no description available")
            } catch (e: JSONException) {
                GallevoLogger.logDebugTagged(
                        "MdfPublicTransportClassifierImpl",
                        "createApiResponse",
                        "$moduleTag: Not able to parse Http Response, ${e.message}"
                )
                return null
            }
        }
        return apiResponse
    }

    internal class GpsEncoder {

        /**
         * The no-wrap Base64 keeps the result on one line so it fits in a JSON string field; null
         * is returned if compression throws IOException.
         */
        fun encodeGps(gpsPoints: ArrayList<GPS>): String? {
            try {
                val serializedGps = serializeGps(gpsPoints)
                val byteArrayOutputStream = ByteArrayOutputStream()
                val gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
                gzipOutputStream.write(serializedGps.toByteArray())
                // Closing finishes the gzip stream and writes its trailer, so the buffer must be
                // read only after this call.
                gzipOutputStream.close()

                val gzippedBytes = byteArrayOutputStream.toByteArray()
                return Base64.encodeToString(gzippedBytes, Base64.NO_WRAP)
            } catch (ex: IOException) {
                return null
            }
        }

        /**
         * A point whose values JSONObject rejects, such as a NaN double, is dropped, so the array
         * can be shorter than the input.
         */
        private fun serializeGps(gpsPoints: ArrayList<GPS>): String {
            val modeGPSPoints = JSONArray()
            for (gpsPoint in gpsPoints) {
                val modeGPSPoint: JSONObject? = try {
                    JSONObject().apply {
                        put("timestamp", gpsPoint.timestamp)
                        put("latitude", gpsPoint.latitude)
                        put("longitude", gpsPoint.longitude)
                        put("altitude", gpsPoint.altitude)
                        put("horizontalAccuracy", gpsPoint.horizontalAccuracy)
                        put("verticalAccuracy", gpsPoint.verticalAccuracy)
                        put("rawSpeed", gpsPoint.rawSpeed)
                        put("heading", gpsPoint.heading)
                        put("course", gpsPoint.course)
                    }
                } catch (e: JSONException) {
                    null
                }
                if (modeGPSPoint != null) {
                    modeGPSPoints.put(modeGPSPoint)
                }
            }
            return modeGPSPoints.toString()
        }
    }

    /**
     * Sends the first request on the calling thread; only later polls run on the poll timer. The
     * timeout timer starts before any early return, so cached, resumed and fresh paths all share
     * the same deadline.
     */
    override fun process(trip: Trip, coroutineJob: Job, callback: TransitClassifier.ResultCallback) {
        this.trip = trip
        this.tripClassifierCallback = callback
        this.startTime = TimeSource.now()
        this.timeoutTimer = Timer("_TimeoutTimer$moduleTag", true)
        // First check runs at once, then every 1000 ms.
        timeoutTimer.scheduleAtFixedRate(TimeoutCheckTask(
                coroutineJob, this), 0, CLASSIFICATION_TIMEOUT_CHECK_INTERVAL_MILLIS)

        val tripRecord = TripRecord.create(driverId, trip.timestamp)
        val existingTrip = tripClassificationDataStore.findExistingTrip(tripRecord)

        if (existingTrip.tripType != TRIP_TYPE_NOT_SET) {
            emitResult(TransitClassifier.TripResult.ResultStatus.OK, existingTrip.tripType)
            return
        }

        // A stored request id means an earlier upload is still pending, so polling resumes right
        // away with interval 0.0 instead of sending the GPS data again.
        if (existingTrip.ptcRequestId != "") {
            val requestId = existingTrip.ptcRequestId
            schedulePoll(requestId, 0.0)
            return
        }

        // Points between the trip start and end come back in descending order; reversing them
        // below sends them to the server in ascending order.
        val gpsPoints = (sdckDataStore as DataStore).query(GPS::class.java,
                trip.timestamp, trip.timestampEnd,
                GPS_SAMPLING_WINDOW_SIZE, DataStore.SortOrder.DESC
        )
        var jsonRawData: String? = null
        // No points, or a failed encoding, leaves jsonRawData null and ends with CLIENT_ERROR.
        if (gpsPoints.isNotEmpty()) {
            gpsPoints.reverse()
            val encodedGpsPoints = GpsEncoder().encodeGps(gpsPoints)
            if (encodedGpsPoints != null) {
                jsonRawData = JSONObject().apply {
                    put("driver_id", driverId)
                    put("timestamp", trip.timestamp)
                    put("timestamp_end", trip.timestampEnd)
                    put("gps_points", encodedGpsPoints)
                }.toString()
            }
        }

        var resultStatus: TransitClassifier.TripResult.ResultStatus? = null
        if (jsonRawData != null) {
            detectorInfo = DetectorInfo("public_transport_v1", startTime,
                                        true).apply {
                modelEnvironment = EndpointType.Server
            }
            var retryCount = 0
            var httpResponse: DownloadResponse
            // Retry once when the request could not be sent
            do {
                // With status 98 the first time, retryCount becomes 1 and the post repeats. With
                // 98 again, retryCount becomes 2 and the loop stops, so there are at most two
                // attempts.
                httpResponse = HttpClient.post(context, moduleTag, jsonRawData)
            } while (httpResponse.statusCode == 98 && ++retryCount < 2)
            val apiResponse = parseResponse(httpResponse)

            if (apiResponse != null) {
                // The request id is stored for both 200 and 202, so a later process call for the
                // same trip can resume polling through the pending-id branch above.
                if (apiResponse.statusCode == HttpURLConnection.HTTP_OK
                        || apiResponse.statusCode == HttpURLConnection.HTTP_ACCEPTED) {
                    val tripRecord = TripRecord.create(driverId, trip.timestamp)
                    val trip = tripClassificationDataStore.findExistingTrip(tripRecord)
                    trip.ptcRequestId = apiResponse.requestId
                    trip.tripType = apiResponse.tripType
                    tripClassificationDataStore.saveTrip(trip)
                }
                handleApiResponse(apiResponse)
                return
            } else {
                // An unparseable body counts as a server error.
                resultStatus = TransitClassifier.TripResult.ResultStatus.SERVER_ERROR
            }
        } else {
            GallevoLogger.logDebugTagged(
                    "MdfPublicTransportClassifierImpl","createClassificationRequest"
                    , ": Unable to create HTTP post payload" + moduleTag)
            resultStatus = TransitClassifier.TripResult.ResultStatus.CLIENT_ERROR
        }

        // Both branches that reach here set resultStatus, so it is never null at this point.
        finishWithResult(resultStatus!!)
    }

    /**
     * An unmapped value falls back to Drive. finishWithResult relies on this by always passing
     * Drive's value, so every error result reports Drive.
     */
    private fun emitResult(status: TransitClassifier.TripResult.ResultStatus, tripTypeVal: Int) {
        val tripType = TripType.findByValue(tripTypeVal) ?: TripType.Drive

        synchronized(this.lock) {
            if (!finished) {
                GallevoLogger.logInfo("MdfPublicTransportClassifierImpl"
                                       , "emitResult"
                                       , moduleTag + ": driverId:" + driverId + " " +
                        "timestamp:" + this.trip.timestamp + " timestampEnd:" +
                        this.trip.timestampEnd + " tripType:" + tripType.name)
                val result = TransitClassifier.TripResult(status, tripType, detectorInfo)
                // The callback runs while the lock is held, on whichever thread emits the result:
                // the caller, the poll timer or the timeout timer.
                this.tripClassifierCallback.onResult(result)
                this.finished = true
                if (this::pollTimer.isInitialized) {
                    pollTimer.cancel()
                }
                if (this::timeoutTimer.isInitialized) {
                    timeoutTimer.cancel()
                }
            }
        }
    }

    private fun finishWithResult(status: TransitClassifier.TripResult.ResultStatus) {
        emitResult(status, TripType.Drive.value)
    }

    /**
     * 404 gives CLIENT_ERROR, and 503 gives SERVER_ERROR. Any code not listed, including 98 left
     * after retries, also ends as SERVER_ERROR.
     */
    private fun handleApiResponse(apiResponse: ApiResponse) {
        GallevoLogger.logDebugTagged("MdfPublicTransportClassifierImpl", "handleApiResponse",
                moduleTag + ": HTTP status code - " + apiResponse.statusCode)
        val statusCode = apiResponse.statusCode
        when {
            statusCode == HttpURLConnection.HTTP_OK -> {
                emitResult(TransitClassifier.TripResult.ResultStatus.OK, apiResponse.tripType)
            }
            // Classification not ready yet, poll again later
            statusCode == HttpURLConnection.HTTP_ACCEPTED -> {
                schedulePoll(apiResponse.requestId, apiResponse.pollInterval)
            }
            statusCode == 99     -> {
                GallevoLogger.logDebugTagged("MdfPublicTransportClassifierImpl"
                        , "handleApiResponse"
                        , ": Network disabled" + moduleTag)
                finishWithResult(TransitClassifier.TripResult.ResultStatus.NETWORK_DISABLED)
            }
            statusCode in 400..499 -> {
                GallevoLogger.logDebugTagged("MdfPublicTransportClassifierImpl"
                        , "handleApiResponse"
                        , ": Client Error" + moduleTag)
                finishWithResult(TransitClassifier.TripResult.ResultStatus.CLIENT_ERROR)
            }
            else                 -> {
                GallevoLogger.logDebugTagged("MdfPublicTransportClassifierImpl"
                        , "handleApiResponse"
                        , moduleTag + ": error description - " + apiResponse.error)
                finishWithResult(TransitClassifier.TripResult.ResultStatus.SERVER_ERROR)
            }
        }
    }

    /**
     * Checking finished first avoids creating a new timer after a result was delivered. The
     * interval is in seconds: 2.5 becomes a 2500 ms delay, and 0.0 fires at once.
     */
    private fun schedulePoll(requestId: String, pollIntervalInSeconds: Double) {
        synchronized(this.lock) {
            if (finished) {
                return
            }
        }

        GallevoLogger.logDebugTagged("MdfPublicTransportClassifierImpl"
                , "getPublicTransportClassification"
                , moduleTag + ": start timer task, pollInterval: " + pollIntervalInSeconds)
        // The previous poll timer is cancelled before the field is replaced, so only one poll
        // timer is alive and emitResult cancels it.
        if (this::pollTimer.isInitialized) {
            // When called from fetchClassification on the poll thread, cancelling the current
            // timer lets its running task finish while the new timer takes over.
            pollTimer.cancel()
        }
        pollTimer = Timer("_PollTimer$moduleTag", true)
        pollTimer.schedule(object : TimerTask() {
            override fun run() {
                synchronized(lock) {
                    // Re-checked because a result may have arrived between scheduling and firing.
                    if (finished) {
                        return
                    }
                }
                fetchClassification(requestId)
            }
        }, (pollIntervalInSeconds * 1000).toLong())
    }

    /**
     * Runs on the poll timer thread. Only a 200 reply updates the stored trip; a 202 keeps the
     * stored request id and schedules another poll through handleApiResponse.
     */
    private fun fetchClassification(requestId: String) {
        val endpoint = "/modefi/v1/trip_classifications/$requestId?driver_id=${driverId}"

        var retryCount = 0

        var httpResponse: DownloadResponse
        // Retry once when the request could not be sent
        do {
            httpResponse = HttpClient.get(context, moduleTag, endpoint)
        } while (httpResponse.statusCode == 98 && ++retryCount < 2)
        val apiResponse = parseResponse(httpResponse)

        if (apiResponse != null) {
            if (apiResponse.statusCode == HttpURLConnection.HTTP_OK) {
                val tripRecord = TripRecord.create(driverId, trip.timestamp)
                val trip = tripClassificationDataStore.findExistingTrip(tripRecord)
                trip.ptcRequestId = apiResponse.requestId
                trip.tripType = apiResponse.tripType
                tripClassificationDataStore.saveTrip(trip)
            }
            handleApiResponse(apiResponse)
        } else {
            // An unparseable body ends polling with SERVER_ERROR.
            finishWithResult(TransitClassifier.TripResult.ResultStatus.SERVER_ERROR)
        }
    }

    companion object {
        // Maximum time to wait for a classification, measured from the start of processing
        private const val CLASSIFICATION_TIMEOUT_MS: Long = 25000
        /**
         * Because checks run this often, a timeout is reported up to about one second after the 25
         * s limit.
         */
        private const val CLASSIFICATION_TIMEOUT_CHECK_INTERVAL_MILLIS: Long = 1000
        /**
         * Passed to the GPS query together with the trip's start and end timestamps.
         */
        private const val GPS_SAMPLING_WINDOW_SIZE = 3600
        // Trip type value used while no classification is available
        private const val TRIP_TYPE_NOT_SET = -2
    }
}
