/*
 * Groups success and error result types in a sealed holder; both extend ApiResult rather than
 * NetworkResponse.
 */
package com.meltaro.sdk.utilities

import network.ApiResult

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

sealed class NetworkResponse {
    @Keep
    data class Success<out T : Any>(val data: T) : ApiResult<T>()

    /**
     * Gson reads the message and error_code JSON fields into this error.
     */
    @Keep
    data class Error(
        @SerializedName("message") val message: String,
        @SerializedName("error_code") val errorCode: Int
    ) : ApiResult<Nothing>()
}
