/*
 * Models the driver and device identity sent for setup, with Gson mapping snake_case keys and
 * nesting AppInfoPayload under app_info.
 */
package com.meltaro.sdk.setup

import converter.Converter

import androidx.annotation.Keep

import com.meltaro.sdk.metadata.appinfo.AppInfoPayload

import com.google.gson.annotations.SerializedName

@Keep
data class SetupRequest(
    @SerializedName("fm_sdk_key")
    var fmSdkKey: String,
    @SerializedName("driver_id")
    var driverId: String,
    @SerializedName("sdk_build_version")
    var sdkBuildVersion: String,
    @SerializedName("email")
    var email: String?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("name")
    var name: String,
    @SerializedName("app_info")
    val appInfo: AppInfoPayload,
    @SerializedName("device_id")
    val deviceId: String
) {
    /**
     * Matches on fmSdkKey, driverId, deviceId and name only, so two requests that differ just in
     * email or appInfo count as equal.
     */
    fun driverEquals(setupRequest: SetupRequest): Boolean {
        return fmSdkKey == setupRequest.fmSdkKey &&
                driverId == setupRequest.driverId &&
                deviceId == setupRequest.deviceId &&
                name == setupRequest.name
    }

    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val Convertor = Converter()
    }
}
