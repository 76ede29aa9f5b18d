/*
 * Holds one geofence transition result; every field except the success flag is nullable.
 */
package com.gallevo.sdk.data

import android.location.Location

import androidx.annotation.Keep

@Keep
public data class GeofenceBreachEvent(
    val isSuccess: Boolean,
    val location: Location?,
    val transition: Int?,
    val errorMsg: String?,
    val triggeringGeofences: String?
)
