/*
 * Company details read from SetupResponse's company_info, with Gson mapping snake_case JSON keys
 * onto camelCase properties.
 */
package com.meltaro.sdk.setup

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class CompanyInfo(
    @SerializedName("fm_sdk_key")
    val fmSdkKey: String,
    @SerializedName("company_name")
    val companyName: String,
    @SerializedName("fleet_id")
    val fleetId: String,

    )
