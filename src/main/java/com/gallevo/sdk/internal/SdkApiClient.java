/*
 * Authenticates the SDK over HTTP and maps the status to an AuthStatus. With no proxy URL in the
 * manifest, requestAuthResponse calls the service directly, passing user and installation ids in
 * the query. With a proxy URL, it sends an RSA-encrypted random nonce as a token and decrypts the
 * AES response using that nonce as the password. The RSA public key is cached in
 * GallevoSharedPreferences and is cleared so that a 401 or a decryption failure gets one retry
 * with a fresh key. Local failures come back as a locally built 404, which authenticate reports as
 * NETWORK_NOT_AVAILABLE.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.util.Base64;

import com.gallevo.sdk.GallevoDriverAttributes;
import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkApiClient {
    /**
     * z allows one retry; each recursive call passes false, so at most one retry happens per
     * authenticate call.
     */
    private static DownloadResponse requestAuthResponse(Context context, String str, String str2, String str3, GallevoDriverAttributes.ServiceLevel serviceLevel, GallevoRegion gallevoRegion, boolean z) {
        // A null proxy URL selects the direct request; an empty one is treated as a configuration
        // error.
        String str4 = ManifestFlags.getProxyUrl(context);
        if (str4 == null) {
            Charset charset = StandardCharsets.UTF_8;
            String str5 = "";
            try {
                // If encoding fails, the path stays empty and the request is still sent with it.
                str5 = "/v6/authenticate_sdk?user_id=" + URLEncoder.encode(str2, charset.name()) + "&installation_id=" + URLEncoder.encode(str3, charset.name()) + "&service_level=" + serviceLevel.toString();
            } catch (UnsupportedEncodingException e) {
                GallevoLogger.logDebugWithThrowable("SDKApiClient", "getHttpResponse", e, "Error encoding sdk auth url params", new Object[0]);
            }
            GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "Network call to url %s with region %s", str5, gallevoRegion);
            return HttpHelper.authenticate(context, str5, str, str2, gallevoRegion);
        } else if (str4.isEmpty()) {
            GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "SdkAuth proxy url is empty in AndroidManifest - HTTP_NOT_FOUND", new Object[0]);
            // This 404, like the others built below, is created locally; it means no usable
            // request or response was possible.
            return new DownloadResponse(404, null, null);
        } else {
            // Random nonce: sent RSA-encrypted as the token and used as the password for the response.
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            // The nonce is twelve characters from the 62-character alphabet followed by the
            // current TimeSource time. The same string must be kept to decrypt the response.
            for (int i = 12; i > 0; i--) {
                sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62)));
            }
            sb.append(TimeSource.now());
            String sb2 = sb.toString();
            GallevoSharedPreferences preferences = GallevoSharedPreferences.getInstance(context);
            String publicKey = preferences.getPublicKeyForEncryption();
            // A stored key is reused; only when none is stored is it fetched from the proxy's
            // key_management endpoint and saved. A failed or unparsable fetch leaves publicKey
            // null, which ends in the 404 below.
            if (publicKey == null) {
                DownloadResponse keyResponse = HttpHelper.authenticate(context, StringHelper.combine(str4, "/v6/key_management/public_key"), str, str2, gallevoRegion);
                if (keyResponse.statusCode == 200 && keyResponse.body != null) {
                    try {
                        publicKey = new JSONObject(new String(keyResponse.body, StandardCharsets.UTF_8)).getString("public_key");
                        preferences.setPublicKeyForEncryption(publicKey);
                    } catch (JSONException e) {
                        GallevoLogger.logDebugTagged("SDKApiClient", "getPublicKey", "Error parsing publicKey response", new Object[0]);
                    }
                }
            }
            String str7 = null;
            if (sb2 != null && publicKey != null) {
                try {
                    byte[] bytes = sb2.getBytes(StandardCharsets.UTF_8);
                    // The stored key is standard Base64 (flag 0) of an X.509-encoded key. Mode 1
                    // is Cipher.ENCRYPT_MODE, and flag 10 (URL_SAFE | NO_WRAP) gives URL-safe
                    // Base64 without line breaks.
                    PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0)));
                    Cipher instance = Cipher.getInstance("RSA");
                    instance.init(1, generatePublic);
                    str7 = Base64.encodeToString(instance.doFinal(bytes), 10);
                } catch (Exception e2) {
                    StringBuilder newBuilder = Strings.newBuilder("Exception in generation sdk_auth token: ");
                    newBuilder.append(e2.getMessage());
                    GallevoLogger.logDebugTagged("SDKApiClient", "getToken", newBuilder.toString(), new Object[0]);
                }
            }
            // A missing key or any encryption exception leaves the token null.
            if (str7 == null) {
                GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "Token for SdkAuth is null - HTTP_NOT_FOUND", new Object[0]);
                return new DownloadResponse(404, null, null);
            }
            String str8 = "";
            try {
                str8 = String.format(str4 + "/v6/authenticate_sdk?token=%s", URLEncoder.encode(str7, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e3) {
                GallevoLogger.logDebugWithThrowable("SDKApiClient", "getHttpResponse", e3, "Error encoding proxy sdk auth url params", new Object[0]);
            }
            GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "Network call to url %s", str8);
            DownloadResponse authenticate = HttpHelper.authenticate(context, str8, str, str2, gallevoRegion);
            int i2 = authenticate.statusCode;
            if (i2 == 200 && authenticate.body != null) {
                try {
                    // The body is replaced in place by its decryption, using the nonce as password
                    // and 1000 key-derivation iterations.
                    authenticate.body = new org.cryptonode.jncryptor.AES256JNCryptor(1000).decryptData(authenticate.body, sb2.toCharArray());
                } catch (org.cryptonode.jncryptor.CryptorException e4) {
                    GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "Exception decrypting sdk auth response: " + e4.getMessage(), new Object[0]);
                    // On the retry pass, a second failure gives up. On the first pass, the cached
                    // key is cleared so the retry fetches a new key and sends a new nonce.
                    if (!z) {
                        GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "Decryption failed - HTTP_NOT_FOUND", new Object[0]);
                        return new DownloadResponse(404, null, null);
                    }
                    GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "Retrying sdk authentication", new Object[0]);
                    GallevoSharedPreferences.getInstance(context).setPublicKeyForEncryption((String) null);
                    return requestAuthResponse(context, str, str2, str3, serviceLevel, gallevoRegion, false);
                }
            } else if (i2 == 401 && z) {
                GallevoLogger.logDebugTagged("SDKApiClient", "getHttpResponse", "SdkConfig auth unauthorized. Retrying", new Object[0]);
                GallevoSharedPreferences.getInstance(context).setPublicKeyForEncryption((String) null);
                return requestAuthResponse(context, str, str2, str3, serviceLevel, gallevoRegion, false);
            }
            return authenticate;
        }
    }

    public static AuthResult authenticate(Context context, String str, String str2, String str3, GallevoDriverAttributes.ServiceLevel serviceLevel, GallevoRegion gallevoRegion) {
        DownloadResponse requestAuthResponse = requestAuthResponse(context, str, str2, str3, serviceLevel, gallevoRegion, true);
        AuthResult authResult = new AuthResult();
        int i = requestAuthResponse.statusCode;
        if (i == 200) {
            authResult.status = AuthStatus.OK;
            authResult.body = requestAuthResponse.body;
        } else if (i == 400) {
            GallevoLogger.logDebugTagged("SDKApiClient", "parseGallevoHttpResponse", "Bad request, error: %s", new String(requestAuthResponse.errorBody, StandardCharsets.UTF_8));
            AuthStatus status = AuthStatus.NETWORK_NOT_AVAILABLE;
            try {
                JSONObject error = new JSONObject(new String(requestAuthResponse.errorBody, StandardCharsets.UTF_8)).getJSONObject("error");
                ErrorType errorType = ErrorType.findByValue(error.getInt("type"));
                ErrorCode errorCode = ErrorCode.findByValue(error.getInt("code"));
                GallevoLogger.logDebugTagged("SDKApiClient", "parseErrorBytes", error.getString("message"), new Object[0]);
                if (errorType == ErrorType.Unresolvable) {
                    if (errorCode == ErrorCode.RegionUnsupported) {
                        status = AuthStatus.REGION_UNSUPPORTED;
                    } else if (errorCode == ErrorCode.UserDeprovisioned) {
                        status = AuthStatus.USER_DEPROVISIONED;
                    }
                }
            } catch (JSONException e) {
                GallevoLogger.logDebugTagged("SDKApiClient", "parseErrorBytes", JsonErrorMessages.appendMessage(e, Strings.newBuilder("Unable to create json with error bytes: %s: ")), new Object[0]);
            }
            authResult.status = status;
        } else if (i == 401 || i == 403) {
            authResult.status = AuthStatus.INVALID_SDK_KEY;
        } else {
            authResult.status = AuthStatus.NETWORK_NOT_AVAILABLE;
        }
        return authResult;
    }

    /**
     * body is set only when status is OK, and on the proxy path it holds the decrypted response.
     */
    public static final class AuthResult {
        public AuthStatus status;
        public byte[] body;
    }
}
