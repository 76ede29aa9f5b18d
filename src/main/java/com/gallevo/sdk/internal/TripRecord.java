package com.gallevo.sdk.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One trip's entry in the trip classification store: its driver and start timestamp, the trip
 * type the server gave (-2 while none) and the id of the pending classification request ("" when
 * none), plus the names of the blob files kept for it.
 */
public final class TripRecord {
    public final String driverId;
    public final long timestamp;
    public int tripType = -2;
    public String ptcRequestId = "";
    private final List<String> blobNames = new ArrayList<>();

    private TripRecord(String driverId, long timestamp) {
        this.driverId = driverId;
        this.timestamp = timestamp;
    }

    public static TripRecord create(String driverId, long timestamp) {
        return new TripRecord(driverId, timestamp);
    }

    /** Two records stand for the same trip when driver and start timestamp match. */
    public static boolean isSameTrip(TripRecord a, TripRecord b) {
        return a.timestamp == b.timestamp && a.driverId.equals(b.driverId);
    }

    public List<String> getBlobNames() {
        return blobNames;
    }

    public void removeBlob(String name) {
        blobNames.remove(name);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("driverId", driverId);
            json.put("timestamp", timestamp);
            json.put("tripType", tripType);
            json.put("ptcRequestId", ptcRequestId);
            json.put("blobs", new JSONArray(blobNames));
        } catch (JSONException e) {
            GallevoLogger.logDebugTagged("TripRecord", "toJson", e.getMessage());
        }
        return json;
    }

    public static TripRecord fromJson(JSONObject json) throws JSONException {
        TripRecord record = new TripRecord(json.getString("driverId"), json.getLong("timestamp"));
        record.tripType = json.optInt("tripType", -2);
        record.ptcRequestId = json.optString("ptcRequestId", "");
        JSONArray blobs = json.optJSONArray("blobs");
        for (int i = 0; blobs != null && i < blobs.length(); i++) {
            record.blobNames.add(blobs.getString(i));
        }
        return record;
    }
}
