/*
 * Manages adding and removing one exit geofence around the device's latest position, with
 * subclasses supplying the platform calls for location, addition, removal and pending-intent
 * checks. The public entry points lead to tryAddGeofence or removeGeofences, which run the
 * platform work in coroutines on a single looper-backed dispatcher. The operationInProgress flag
 * allows one add or remove at a time. A request that arrives while one is running is stored in
 * pendingOperation, and only the latest one is kept. finishOperation clears the flag and replays
 * the stored request, so every operation must end in finishOperation.
 */
package com.gallevo.sdk.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.location.Location
import android.os.Handler
import androidx.annotation.Keep
import com.gallevo.sdk.data.GPS
import com.gallevo.sdk.data.Response
import com.gallevo.sdk.database.GallevoSharedPreferences
import com.gallevo.sdk.internal.AndroidApi
import com.gallevo.sdk.internal.DataStore
import com.gallevo.sdk.internal.ThreadHandlers
import com.gallevo.sdk.internal.GpsUtils
import com.gallevo.sdk.internal.PauseManager
import com.gallevo.sdk.internal.GeofencePlatform
import com.gallevo.sdk.internal.SdkManager
import com.gallevo.sdk.internal.TimeSource
import com.gallevo.sdk.internal.GallevoLogger
import com.gallevo.sdk.manager.GeofenceTransitionType.EXIT
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch

abstract class GeofenceManager(
    @get:Keep val context: Context,
    @get:Keep val receiverClass: Class<out BroadcastReceiver>,
) {
    /**
     * Parent job of every coroutine this manager launches.
     */
    private val job = Job()
    /**
     * Every coroutine launched from this manager runs on the ThreadHandlers looper thread.
     */
    private val dispatcher =
        Handler(ThreadHandlers.getLooper()).asCoroutineDispatcher("Geofence manager dispatcher")
    /**
     * Registered under the standard CoroutineExceptionHandler key, so uncaught exceptions from
     * launched coroutines are passed to its logging handler.
     */
    val exceptionHandler: CoroutineExceptionHandler = GeofenceExceptionHandler(CoroutineExceptionHandler)
    private val scope =
        object : CoroutineScope {
            override val coroutineContext: CoroutineContext =
                job.plus(dispatcher).plus(exceptionHandler)
        }
    /**
     * Set from the start of an add or remove until finishOperation runs. While it is set, new
     * requests are deferred.
     */
    private var operationInProgress = false
    /**
     * Holds the latest triggerDrivespaceApi value. The launched removal reads it, and so does a
     * replayed REMOVE.
     */
    private var removeRequested = false
    /**
     * A single slot, so a later deferred request overwrites an earlier one. For example, ADD
     * followed by REMOVE while busy leaves only REMOVE to replay.
     */
    private var pendingOperation: PendingOperation = PendingOperation.NONE

    enum class PendingOperation { ADD, REMOVE, NONE }

    @Keep abstract suspend fun getLastKnownLocation(): Location?

    @Keep
    abstract suspend fun addGeofence(
        transitionType: GeofenceTransitionType,
        gps: GPS,
        radius: Int
    ): Response

    @Keep abstract suspend fun removeGeofencesAsync(triggerDrivespaceApi: Boolean): Response

    /**
     * Removal is always requested with triggerDrivespaceApi set to true.
     */
    fun stopMonitoring(context: Context) {
        GallevoLogger.logDebugTagged(TAG, "stopMonitoring", "Stopping geofence monitoring")
        removeGeofences(triggerDrivespaceApi = true)
    }

    fun startMonitoring(
        context: Context,
        transitionType: GeofenceTransitionType,
        allowDynamicRadius: Boolean
    ) = tryAddGeofence(context, transitionType, allowDynamicRadius)

    /**
     * Uses the fixed radius, because dynamic radius is turned off here.
     */
    fun addGeofenceAfterTripEnd() {
        GallevoLogger.logDebugTagged(TAG, "addGeofenceAfterTripEnd", "Adding geofence after trip end")
        tryAddGeofence(context = context, transitionType = EXIT, allowDynamicRadius = false)
    }

    fun tryAddGeofence(
        context: Context,
        transitionType: GeofenceTransitionType,
        allowDynamicRadius: Boolean
    ) {
        GallevoLogger.logDebugTagged(TAG, "addGeofence", "Checking necessary constraints to add geofence")
        // Requires an SdkManager instance to exist; the !! throws if it is missing.
        val sdkManager = SdkManager.currentInstance()!!
        // Without location permission no coroutine is launched. Permissions are synced with the
        // trip detector if there is one.
        if (!AndroidApi.hasLocationPermission(context)) {
            sdkManager.tripDetector?.syncPermissions(context)
            GallevoLogger.logDebugTagged(TAG, "addGeofence", "Location permission not granted, not adding geofence")
            return
        }
        scope.launch {
            // The last known location is preferred, and its smoothed coordinates and estimated
            // speed are copied from the raw values. Otherwise the first GPS record from a
            // descending DataStore query up to now is used.
            val gps =
                getLastKnownLocation()?.let {
                    GpsUtils.fromLocation(it).let { gps ->
                        GPS.Builder(gps)
                            .setSmoothedLatitude(gps.latitude)
                            .setSmoothedLongitude(gps.longitude)
                            .setEstimatedSpeed(gps.rawSpeed)
                            .build()
                    }
                }
                    ?: run {
                        GallevoLogger.logDebugTagged("GeofenceManager\$addGeofence\$1", "invokeSuspend", "Last known location is null, fetching gps from data store to add geofence")
                        DataStore.getInstance().query(GPS::class.java, 0, TimeSource.now(), 1, DataStore.SortOrder.DESC).firstOrNull()
                    }
            gps?.let {
                // The busy check runs inside the coroutine after the location lookup. A deferred
                // ADD is replayed later with allowDynamicRadius taken from whether a
                // feedbackManager exists, not from this call's argument.
                if (operationInProgress) {
                    pendingOperation = PendingOperation.ADD
                    return@launch
                }
                // The timestamp is written before the platform call and set back to -1 if the
                // addition fails.
                sdkManager.sdkDatabase.setLastGeofenceAdditionTimestamp(TimeSource.now())
                val pauseManager: PauseManager.Companion = PauseManager.Companion
                // A paused state forces 200 m. Otherwise the radius is speed × 60, clamped to
                // 200–2000, and a NaN speed gives the fixed 200. For example, 5 m/s gives 300, 2
                // m/s gives 120 and then 200, and 50 m/s gives 3000 and then 2000.
                val radius =
                    if (pauseManager.isAutoTripTrackingPaused(this@GeofenceManager.context)) {
                        GEOFENCE_RADIUS_M
                    } else {
                        if (allowDynamicRadius && !gps.estimatedSpeed.isNaN()) {
                            // estimatedSpeed is in m/s, e.g. 20 m/s is 72 km/hr.
                            // The radius is the distance covered in 1 minute at that speed,
                            // so the user takes about 1 minute to exit the geofence.
                            val computedRadius = (gps.estimatedSpeed * 60).roundToInt()
                            computedRadius.coerceIn(GEOFENCE_INITIAL_RADIUS_M, GEOFENCE_MAX_RADIUS_M)
                        } else {
                            GEOFENCE_RADIUS_M
                        }
                    }
                // The try/finally clears the flag and replays any deferred request even if
                // addGeofence throws.
                beginOperation()
                try {
                    // The geofence is always added with EXIT; transitionType only appears in the
                    // success log.
                    val response = addGeofence(EXIT, gps, radius)
                    if (response.isSuccess) {
                        GallevoLogger.logDebugTagged("GeofenceManager\$addGeofence\$1", "invokeSuspend", "GEOFENCE_ADD Added geofence with radius: $radius and transition type: ${transitionType.name} with centre (${gps.latitude}, ${gps.longitude})")
                    } else {
                        sdkManager.sdkDatabase.setLastGeofenceAdditionTimestamp(-1)
                        GallevoLogger.logDebugTagged("GeofenceManager\$addGeofence\$1", "invokeSuspend", "GEOFENCE_ADD Geofence addition failed due to ${response.exception?.message}")
                    }
                } finally {
                    finishOperation()
                }
            }
                ?: run {
                    GallevoLogger.logDebugTagged("GeofenceManager\$addGeofence\$1", "invokeSuspend", "The last known gps in datastore is null, skipping geofence addition")
                }
        }
    }

    /**
     * removeRequested is stored before the busy check, so a deferred REMOVE uses this call's
     * value.
     */
    fun removeGeofences(triggerDrivespaceApi: Boolean) {
        removeRequested = triggerDrivespaceApi

        if (operationInProgress) {
            pendingOperation = PendingOperation.REMOVE
            return
        }
        // The flag is set on the calling thread before launch, so a second call made before the
        // coroutine runs is deferred.
        operationInProgress = true
        // The stored addition timestamp is cleared as soon as removal is requested, before the
        // platform call's result is known.
        GallevoSharedPreferences.getInstance(context).setLastGeofenceAdditionTimestamp(-1)
        scope.launch {
            try {
                val response = removeGeofencesAsync(removeRequested)
                if (response.isSuccess) {
                    GallevoLogger.logDebugTagged("GeofenceManager\$removeGeofences\$1", "invokeSuspend", "Removed geofences successfully")
                } else {
                    GallevoLogger.logDebugTagged("GeofenceManager\$removeGeofences\$1", "invokeSuspend", response.exception?.message ?: "Geofence removal failed")
                }
            } finally {
                finishOperation()
            }
        }
    }

    private fun beginOperation() {
        operationInProgress = true
    }

    /**
     * The flag is cleared before the replay; otherwise the replayed tryAddGeofence or
     * removeGeofences would see itself as busy and defer again. pendingOperation is reset after
     * the replay, so each finish replays at most one deferred request.
     */
    private fun finishOperation() {
        operationInProgress = false
        when (pendingOperation) {
            PendingOperation.ADD -> {
                val sdkManager = SdkManager.currentInstance()!!
                tryAddGeofence(
                    context = context,
                    transitionType = EXIT,
                    allowDynamicRadius = sdkManager.feedbackManager != null
                )
            }
            PendingOperation.REMOVE -> removeGeofences(removeRequested)
            else -> {}
        }
        pendingOperation = PendingOperation.NONE
    }

    @Keep abstract fun isPendingIntentActive(context: Context): Boolean

    /**
     * Logs the exception with its message and does not rethrow it.
     */
    class GeofenceExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            GallevoLogger.logDebugWithThrowable("GeofenceManager\$special\$\$inlined\$CoroutineExceptionHandler\$1", "handleException", exception, "Error in geofence manager: " + exception.message)
        }
    }

    companion object {
        private const val TAG = "GeofenceManager"
        /**
         * Used when tracking is paused or the dynamic radius does not apply.
         */
        private const val GEOFENCE_RADIUS_M = 200
        /**
         * The lower and upper clamp bounds, in metres, for the speed-based radius.
         */
        private const val GEOFENCE_INITIAL_RADIUS_M = 200
        private const val GEOFENCE_MAX_RADIUS_M = 2000

        /**
         * A mutable value shared by all instances through the companion object.
         */
        @JvmStatic var platform: GeofencePlatform? = null
    }
}
