/*
 * Pairs a success flag with the exception, if any, from an operation.
 */
package com.gallevo.sdk.data

import androidx.annotation.Keep

@Keep
data class Response(val isSuccess: Boolean, val exception: Exception?)
