/*
 * Appends a JSON exception's message to the builder and returns the builder's full text.
 */
package com.gallevo.sdk.internal;

import org.json.JSONException;

public final class JsonErrorMessages {
    public static String appendMessage(JSONException e, StringBuilder builder) {
        return builder.append(e.getMessage()).toString();
    }
}
