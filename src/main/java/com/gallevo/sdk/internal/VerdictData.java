/*
 * Holds an optional verdict, probability and opaque string, and serializes them to a JSON object.
 */
package com.gallevo.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerdictData {

  private final Integer verdict;

  private final Double probability;

  private final String opaqueData;

  public VerdictData(Integer verdict, Double probability, String opaqueData) {
    this.verdict = verdict;
    this.probability = probability;
    this.opaqueData = opaqueData;
  }

  /**
   * Only non-null values are written, so an instance with all three null produces an empty object
   * rather than null fields.
   */
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (verdict != null) {
      jsonObject.put("verdict", verdict.intValue());
    }
    if (probability != null) {
      jsonObject.put("probability", probability.doubleValue());
    }
    if (opaqueData != null) {
      jsonObject.put("opaqueData", opaqueData);
    }
    return jsonObject;
  }
}
