/*
 * Describes the stop sign grid for a cell or a GPS point: its id, request header, endpoint path
 * and an encrypted empty default blob. getDefaultBlob encrypts the "[]" data with AES-CBC under a
 * key derived from driverId and adds an HMAC-SHA256 made with a second derived key. It then wraps
 * the Base64 result in a JSON object under blobDataKey, the shape getDecryptedBlob reads.
 * driverId, iterations and blobDataKey are shared with that decryption.
 */
package com.gallevo.sdk.internal

import android.util.Base64

import com.gallevo.sdk.data.GPS

import util.Checks

import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec

import org.json.JSONObject

/**
 *  An implementation of [Grid] to fetch stop signs
 */
internal class StopSignsGrid : Grid {
    /**
     * Stays null when the grid is built from lat/lon cells; getGridName reads it for the query
     * point.
     */
    private val gps: GPS?
    val driverId: String
    private val headerKey: String = "X-Request-Token"

    /**
     * Iteration count for key derivation, read both here and by getDecryptedBlob.
     */
    val iterations = 1000

    // Default blob utilities for data when no stop signs are present
    val blobDataKey = "data"
    /**
     * Its data value "[]" is both the plaintext of getDefaultBlob and the fallback of
     * getDecryptedBlob.
     */
    private val defaultBlob = JSONObject().put(blobDataKey, "[]")

    /**
     * create grid from a lat, lon cell
     */
    constructor(latCell: Long, lonCell: Long, driverId: String) : super(latCell, lonCell) {
        this.driverId = driverId
        this.gps = null
    }

    /**
     * create grid from a gps point
     * @param gps GPS event
     */
    constructor(gps: GPS, driverId: String) : super(gps) {
        this.driverId = driverId
        this.gps = gps
    }

    override fun getGridId(): String {
        return "stop_sign"
    }

    /**
     * The header value is the driverId, which also serves as the blob password.
     */
    override fun getFormat(): okhttp3.Headers {
        return okhttp3.Headers.headersOf(headerKey, driverId)
    }

    /**
     * Fresh random salts and IV are drawn on every call, so two calls give different bytes for the
     * same data. Cipher failures throw CryptoException rather than returning null.
     */
    override fun getDefaultBlob(): ByteArray? {
        val data = defaultBlob.getString(blobDataKey).toByteArray()

        val kd = BlobCrypto.KeyDerivation(iterations)
        val password = driverId.toCharArray()
        Checks.checkArgument(password.isNotEmpty(), "Password cannot be empty.")
        val rng = BlobCrypto.KeyDerivation.random
        val cryptoSalt = ByteArray(8)
        rng.nextBytes(cryptoSalt)
        val hmacSalt = ByteArray(8)
        rng.nextBytes(hmacSalt)
        val iv = ByteArray(16)
        rng.nextBytes(iv)

        Checks.checkArgument(password.isNotEmpty(), "Password cannot be empty.")
        Checks.checkLength(8, "Encryption salt", cryptoSalt)
        Checks.checkLength(8, "HMAC salt", hmacSalt)
        Checks.checkLength(16, "IV", iv)

        // Two keys come from separate salts: one encrypts and the other authenticates.
        val cryptoKey = kd.deriveKey(cryptoSalt, password)
        val hmacKey = kd.deriveKey(hmacSalt, password)
        val ciphertextBlob: ByteArray
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, cryptoKey, IvParameterSpec(iv))
            val ciphertext = cipher.doFinal(data)

            val blob = BlobCrypto.EncryptedPayload(cryptoSalt, hmacSalt, iv, ciphertext)

            val hmacCipher = Mac.getInstance("HmacSHA256")
            hmacCipher.init(hmacKey)
            // The hmac is computed over the serialized blob, except for the last 32 bytes
            // that hold the hmac itself.
            val base64Blob = blob.serialize()
            // 32 is the HMAC-SHA256 output size; for a 100-byte serialization, the first 68 bytes
            // are covered by the mac.
            val hmacedDataLength: Int = base64Blob.size - 32
            val hmacedData = ByteArray(hmacedDataLength)
            System.arraycopy(base64Blob, 0, hmacedData, 0, hmacedDataLength)
            blob.mac = hmacCipher.doFinal(hmacedData)

            // Final payload bytes including the hmac
            ciphertextBlob = blob.serialize()

        } catch (e: InvalidKeyException) {
            throw CryptoException(
                "Caught InvalidKeyException." +
                    " Do you have unlimited strength jurisdiction files installed?",
                e
            )
        } catch (e: GeneralSecurityException) {
            throw CryptoException("Failed to generate ciphertext.", e)
        }
        // Base64.DEFAULT inserts line breaks, which Base64.decode with DEFAULT in getDecryptedBlob
        // accepts.
        val base64String = String(Base64.encode(ciphertextBlob, Base64.DEFAULT))
        val json = JSONObject().put(blobDataKey, base64String).toString()
        return json.toByteArray(Charsets.UTF_8)

    }

    fun getDefaultBlob2(): JSONObject{
        return defaultBlob
    }

    override fun getGridName(): String? {
        if (gps == null) GallevoLogger.logDebugTagged(
            "StopSignsGrid",
            "getEndpointForGrid",
            "Cannot build stop sign url with null gps point"
        )
        // Longitude comes first, with seven decimals and a US locale so the separator is a dot.
        // Longitude 13.405 and latitude 52.52 give "/v1/stop_signs?pt=13.4050000,52.5200000".
        return java.lang.String.format(
            Locale.US, "/v1/stop_signs?pt=%.7f,%.7f", gps?.longitude, gps?.latitude)

    }

    override fun toString(): String {
        return "StopSignsGrid{" +
                "gridLat=" + this.latCell +
                ", gridLong=" + this.lonCell +
                '}'
    }

}
