/*
 * Gson fills these two strings from the sdk_key and application_id JSON fields.
 */
package com.meltaro.sdk.setup

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GallevoTelematicsProvider(
    @SerializedName("sdk_key") val zdSdkKey: String,
    @SerializedName("application_id") val zdApplicationId: String
)
