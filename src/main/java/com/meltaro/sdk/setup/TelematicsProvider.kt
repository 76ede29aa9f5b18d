package com.meltaro.sdk.setup

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * gallevo is nullable, so callers must handle a provider without it.
 */
@Keep
data class TelematicsProvider(
    @SerializedName("gallevo")
    val gallevo: GallevoTelematicsProvider? = null
)
