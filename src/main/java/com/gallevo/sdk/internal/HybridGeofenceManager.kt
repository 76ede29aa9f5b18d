/*
 * Runs each geofence operation on two platform managers, one for HMS and one for GMS, and merges
 * their two results into one. Both managers are built once from the same context and receiver
 * class, so geofence events from either platform go to the same BroadcastReceiver. Within each
 * suspend call, GMS is called first and HMS second, and HMS is called whatever GMS returned.
 */
package com.gallevo.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.location.Location
import com.gallevo.sdk.data.GPS
import com.gallevo.sdk.data.Response
import com.gallevo.sdk.manager.GeofenceManager
import com.gallevo.sdk.manager.GeofenceTransitionType

class HybridGeofenceManager(context: Context, receiverClass: Class<out BroadcastReceiver>) :
    GeofenceManager(context, receiverClass) {

    /**
     * Each delegate is created once per instance and reused for every forwarded call.
     */
    private val hmsManager: GeofenceManager =
        ServiceFactory.createGeofenceManager(context, receiverClass, GeofencePlatform.HMS)
    private val gmsManager: GeofenceManager =
        ServiceFactory.createGeofenceManager(context, receiverClass, GeofencePlatform.GMS)

    override suspend fun addGeofence(
        transitionType: GeofenceTransitionType,
        gps: GPS,
        radius: Int
    ): Response {
        // The GMS result does not decide whether HMS is tried; both responses are kept and
        // compared below.
        val gmsResponse =
            gmsManager.addGeofence(
                transitionType = transitionType,
                gps = gps,
                radius = radius,
            )

        val hmsResponse =
            hmsManager.addGeofence(
                transitionType = transitionType,
                gps = gps,
                radius = radius,
            )

        // Addition counts as successful when at least one platform succeeded. A failure on one
        // side is only logged, so the caller gets isSuccess true with no exception.
        return if (gmsResponse.isSuccess && hmsResponse.isSuccess) {
            Response(isSuccess = true, exception = null)
        } else if (gmsResponse.isSuccess) {
            GallevoLogger.logDebugTagged(TAG, "addGeofence", "Added geofences successfully using GMS but failed to add geofences using HMS with exception: " + hmsResponse.exception)
            Response(isSuccess = true, exception = null)
        } else if (hmsResponse.isSuccess) {
            GallevoLogger.logDebugTagged(TAG, "addGeofence", "Added geofences successfully using HMS but failed to add geofences using GMS with exception: " + gmsResponse.exception)
            Response(isSuccess = true, exception = null)
        } else {
            // A failure is returned only when both platforms fail. Its single exception message
            // holds both platform exceptions, HMS first.
            Response(
                isSuccess = false,
                exception =
                Exception(
                    "Failed to add geofences using both HMS and GMS " +
                            "with exceptions\nHMS: ${hmsResponse.exception}" +
                            "\nGMS: ${gmsResponse.exception}"
                )
            )
        }
    }

    /**
     * GMS is asked first and HMS only when GMS returns null, so the result is null only when both
     * return null.
     */
    override suspend fun getLastKnownLocation(): Location? {
        val gmsLocation = gmsManager.getLastKnownLocation()
        return gmsLocation ?: hmsManager.getLastKnownLocation()
    }

    override suspend fun removeGeofencesAsync(triggerDrivespaceApi: Boolean): Response {
        val gmsResponse =
            gmsManager.removeGeofencesAsync(triggerDrivespaceApi)
        val hmsResponse =
            hmsManager.removeGeofencesAsync(triggerDrivespaceApi)

        // Removal succeeds only when both platforms succeed. If only one side succeeds, the result
        // has isSuccess false and a message that names the platform that worked, so the base class
        // logs it as a failed removal.
        return if (gmsResponse.isSuccess && hmsResponse.isSuccess) {
            Response(isSuccess = true, exception = null)
        } else if (gmsResponse.isSuccess) {
            Response(
                isSuccess = false,
                exception =
                Exception(
                    "Removed geofences successfully using GMS but failed to remove geofences using HMS with exception: " + hmsResponse.exception
                )
            )
        } else if (hmsResponse.isSuccess) {
            Response(
                isSuccess = false,
                exception =
                Exception(
                    "Removed geofences successfully using HMS but failed to remove geofences using GMS with exception: " + gmsResponse.exception
                )
            )
        } else {
            Response(
                isSuccess = false,
                exception =
                Exception(
                    "Failed to remove geofences using both HMS and GMS " +
                            "with exceptions\nHMS: ${hmsResponse.exception}" +
                            "\nGMS: ${gmsResponse.exception}"
                )
            )
        }
    }

    /**
     * This is true only when both delegates report an active pending intent. Because &&
     * short-circuits, HMS is not asked once GMS returns false.
     */
    override fun isPendingIntentActive(context: Context): Boolean =
        gmsManager.isPendingIntentActive(context) && hmsManager.isPendingIntentActive(context)

    companion object {
        private const val TAG = "HybridGeofenceManager"
    }
}
