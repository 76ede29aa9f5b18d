/*
 * Holds application and device details as an immutable record that Gson maps to and from JSON,
 * nested inside SetupRequest as app_info.
 */
package com.meltaro.sdk.metadata.appinfo

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Only deviceModel is renamed, to the JSON key "model"; every other key matches its property name.
 */
@Keep
data class AppInfoPayload(
    @SerializedName("versionString") val versionString: String,
    @SerializedName("versionCode") val versionCode: String,
    @SerializedName("zdVersion") val zdVersion: String,
    @SerializedName("os") val os: String,
    @SerializedName("client") val client: String,
    @SerializedName("identifier") val identifier: String,
    @SerializedName("model") val deviceModel: String,
    @SerializedName("osApiVersion") val osApiVersion: Int,
    @SerializedName("dstAdjGMTOffsetMillis") val dstAdjGMTOffsetMillis: Int,
    @SerializedName("manufacturer") val manufacturer: String
)
