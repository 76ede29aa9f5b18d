/*
 * Decrypts a stop sign grid's stored blob. The bytes are read as UTF-8 JSON, its data string is
 * Base64-decoded, and the result is decrypted with a key derived from driverId using the grid's
 * iteration count. A missing data key or a CryptoException falls back to the default data value,
 * the empty JSON array "[]".
 */
package com.gallevo.sdk.internal

import android.util.Base64

import org.json.JSONException
import org.json.JSONObject

internal fun StopSignsGrid.getDecryptedBlob(): String {

    val blob = this.blob
    // Parsing happens outside the try, so a JSONException from malformed blob bytes reaches the
    // caller rather than the fallback.
    val jsonObject = JSONObject(String(blob, Charsets.UTF_8))
    try {
        val data = jsonObject.getString(blobDataKey)

        val kd = BlobCrypto.KeyDerivation(iterations)
        // Decode from base64 string to blob payload bytes
        val base64decodedBytes = Base64.decode(data, Base64.DEFAULT)

        return String(kd.decrypt(base64decodedBytes, driverId.toCharArray()))
    }
    catch (e: JSONException) {
        GallevoLogger.logDebugTagged(
            "StopSignsGrid",
            "getDecryptedBlob",
            "Cannot find 'data' key in api response"
        )
    }
    catch (e: CryptoException) {
        GallevoLogger.logDebugTagged(
            "StopSignsGrid",
            "getDecryptedBlob",
            "Error in decrypting stop sign blob"
        )
    }
    return getDefaultBlob2().getString(blobDataKey)
}
