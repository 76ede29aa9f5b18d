/*
 * Reads the source tag of a recognized activity, whose activity field holds a JSON array; the tag
 * comes from the first element's source key. TripStartChecker maps the transition tags to
 * detection reasons.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.RecognizedActivity;

import org.json.JSONArray;
import org.json.JSONException;
import kotlin.jvm.internal.Intrinsics;

public final class ActivitySourceKt {
    public static final String getSource(final RecognizedActivity recognizedActivity) {
        Intrinsics.checkNotNullParameter(recognizedActivity, "<this>");
        String str;
        try {
            final JSONArray jsonArray = new JSONArray(recognizedActivity.activity);
            // A missing source key yields gms; an empty array, or text that is not an array,
            // throws JSONException, which also falls back to gms.
            str = jsonArray.getJSONObject(0).optString("source", "gms");
            Intrinsics.checkNotNullExpressionValue(str, "{\n    val jsonArray = JS\u2026\", ActivitySources.GMS)\n}");
        } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable(
              "ActivitySourceKt",
              "getSource",
              e,
              Intrinsics.stringPlus("Exception when checking source of RecognizedActivity: ", recognizedActivity.activity));
            str = "gms";
        }
        return str;
    }
}
