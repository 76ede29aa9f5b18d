/*
 * Gson-read setup reply that nests user, company and telematics records; remote_config stays Any?,
 * so any JSON shape, or its absence, is accepted.
 */
package com.meltaro.sdk.setup

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class SetupResponse(
    @SerializedName("refresh_frequency_millis") val refreshFrequency: Long,
    @SerializedName("user_info") val userInfo: UserInfo,
    @SerializedName("company_info") val companyInfo: CompanyInfo,
    @SerializedName("telematics_provider") val telematicsProvider: TelematicsProvider,
    @SerializedName("remote_config") val remoteConfig: Any?
)
