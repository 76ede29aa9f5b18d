/*
 * Builds a JSON string from a stored attributes JSON with the caller's custom attributes laid over
 * it. The base is parsed, or replaced by an empty object when it is null, empty or unparseable.
 * Each key of the custom attributes' inner "attributes" object is then copied in, and the result
 * is serialised.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.GallevoDriverAttributes;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper to merge custom user attributes with a JSON.
 */
public final class DriverAttributesHelper {

  public static String mergeAttributes(GallevoDriverAttributes customAttributes, String json) {
    JSONObject internalAttributes;
    if (json == null || json.isEmpty()) {
      internalAttributes = new JSONObject();
    } else {
      try {
        internalAttributes = new JSONObject(json);
      } catch (JSONException e) {
        GallevoLogger.logDebugWithThrowable("GallevoImplHelper", "getAttributes",
            e, "Exception when creating internal driver attributes json");
        internalAttributes = new JSONObject();
      }
    }
    if (customAttributes != null) {
      JSONObject externalAttributes = customAttributes.toJson();
      if (externalAttributes != null) {
        JSONObject externalAttributesInnerJson = externalAttributes.optJSONObject("attributes");
        if (externalAttributesInnerJson != null) {
          try {
            for (Iterator<String> i = externalAttributesInnerJson.keys(); i.hasNext(); ) {
              String key = i.next();
              // Keys already present are replaced by the custom value; for example, base {"a":1}
              // merged with custom attributes {"a":2,"b":3} yields {"a":2,"b":3}.
              internalAttributes.put(key, externalAttributesInnerJson.get(key));
            }
          } catch (JSONException e) {
            // A failure stops the copy part-way, and the keys copied before it stay in the result.
            GallevoLogger
                .logDebugWithThrowable("GallevoImplHelper", "appendJson", e,
                    "Exception when appending to json");
          }
        }
      }
    }

    return internalAttributes.toString();
  }
}
