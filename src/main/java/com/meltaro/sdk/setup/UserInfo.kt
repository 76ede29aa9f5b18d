/*
 * Gson fills this user record from snake_case JSON keys; only the id and login token are declared
 * non-null, and the name, email and phone may be null.
 */
package com.meltaro.sdk.setup

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class UserInfo(
    @SerializedName("id") val userId: String,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("phone_number") val phoneNumber: String?,
    @SerializedName("login_token") val loginToken: String,
)
