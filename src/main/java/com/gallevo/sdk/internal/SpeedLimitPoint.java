package com.gallevo.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trail point sent to the posted-speed-limit service: where and when, with the speed measured
 * there and the course of travel.
 */
public final class SpeedLimitPoint {
    public long timestamp;
    public double speed;
    public double latitude;
    public double longitude;
    public short course;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("speed", speed);
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("course", course);
        return json;
    }
}
