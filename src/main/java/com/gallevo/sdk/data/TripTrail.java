package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

import org.json.JSONException;
import org.json.JSONObject;

/** A point of the trip's drawn route, as the trip processor reports it. */
public class TripTrail extends DataPoint {
  public double latitude;
  public double longitude;
  public short course;
  public boolean isSpeedLimitPoint;

  /** A trail point at a GPS fix, used for the trip's first and last points. */
  public static TripTrail getTripTrailPoint(GPS gps) {
    TripTrail trail = new TripTrail();
    trail.timestamp = gps.timestamp;
    trail.latitude = gps.latitude;
    trail.longitude = gps.longitude;
    trail.course = (short) gps.course;
    return trail;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("timestamp", timestamp);
    json.put("latitude", latitude);
    json.put("longitude", longitude);
    json.put("course", course);
    json.put("isSpeedLimitPoint", isSpeedLimitPoint);
    return json;
  }

  @Override
  public int uploadSizeBytes() {
    return 20;
  }
}
