package com.meltaro.sdk.setup

import json.SerializedName

import androidx.annotation.Keep

/**
 * gallevo is nullable, so callers must handle a provider without it.
 */
@Keep
data class TelematicsProvider(
    @SerializedName("gallevo")
    val gallevo: GallevoTelematicsProvider? = null
)
