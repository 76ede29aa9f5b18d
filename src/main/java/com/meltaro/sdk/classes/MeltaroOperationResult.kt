/*
 * Reports an operation's outcome: the Success singleton, or a Failure carrying an error code and
 * message.
 */
package com.meltaro.sdk.classes

import androidx.annotation.Keep

@Keep
sealed interface MeltaroOperationResult {
    @Keep
    object Success: MeltaroOperationResult
    @Keep
    data class Failure(
        val error: MeltaroErrorCode,
        val errorMessage: String,
    ): MeltaroOperationResult
}
