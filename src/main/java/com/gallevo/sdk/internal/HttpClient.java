package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the trip classification service, made through HttpHelper with the stored SDK key.
 */
final class HttpClient {
    private static final String CLASSIFICATIONS_PATH = "/modefi/v1/trip_classifications";

    private HttpClient() {}

    /** Posts a JSON classification request; a body that is not JSON is not sent (98, as unsent). */
    static DownloadResponse post(Context context, String tag, String json) {
        try {
            return HttpHelper.sendJson(tag, context, CLASSIFICATIONS_PATH, new JSONObject(json), sdkKey(context));
        } catch (JSONException e) {
            return new DownloadResponse(98, null, null);
        }
    }

    /** GETs an endpoint of the service, a path with its query. */
    static DownloadResponse get(Context context, String tag, String endpoint) {
        return HttpHelper.sendRequest(tag, context, endpoint, sdkKey(context), null);
    }

    private static String sdkKey(Context context) {
        GallevoConfiguration configuration =
            GallevoSharedPreferences.getInstance(context).getGallevoConfiguration();
        return configuration != null ? configuration.getSdkKey() : null;
    }
}
