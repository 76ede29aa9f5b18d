package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.RecognizedActivity;

import org.json.JSONArray;
import org.json.JSONException;

public final class ActivitySourceKt {
    public static final String getSource(final RecognizedActivity recognizedActivity) {
        L5.a_2.k(recognizedActivity, "<this>");
        String str;
        try {
            // The activity string is parsed as a JSON array, and the "source" of its first element
            // decides the result. A missing key gives "gms".
            final JSONArray jsonArray = new JSONArray(recognizedActivity.activity);
            str = jsonArray.getJSONObject(0).optString("source", "gms");
            L5.a_2.j(str, "{\n    val jsonArray = JS\u2026\", ActivitySources.GMS)\n}");
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable(
              "ActivitySourceKt",
              "getSource",
              e,
              L5.a_2.t0(recognizedActivity.activity, "Exception when checking source of RecognizedActivity: "));
            // Malformed JSON or an empty array (getJSONObject(0) throws) also falls back to "gms".
            str = "gms";
        }
        return str;
    }
}
