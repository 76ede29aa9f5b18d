/*
 * Turns a GPS fix into a geofence transition data point. fromGps copies the fix's timestamp and
 * its upload map into a JSON string, adds the transition type name to that JSON, and stores the
 * result in data. Equality and hashing combine the superclass state with dataVersion,
 * receivedAtTimestamp and data, and uploadSizeBytes estimates the upload size from the length of
 * the JSON text.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.manager.GeofenceTransitionType;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceBreach extends DataPoint {
  public int dataVersion;

  public String data;

  public long receivedAtTimestamp;

  public GeofenceBreach() {
    super();
    // Every breach starts at data version 1, and fromGps keeps that value.
    this.dataVersion = 1;
  }

  public static GeofenceBreach fromGps(GPS gps, GeofenceTransitionType transitionType) {
    GeofenceBreach geofenceBreach = new GeofenceBreach();
    geofenceBreach.timestamp = gps.timestamp;

    // The JSON holds every key in the GPS upload map, and "transitionType" is added alongside
    // them. A key already named that would be overwritten.
    JSONObject data = new JSONObject(gps.asMapForUpload());
    try {
      data.put("transitionType", transitionType.name());
      geofenceBreach.data = data.toString();
    } catch (JSONException exception) {
      GallevoLogger.logDebugWithThrowable(
          "GeofenceBreach",
          "fromGps",
          exception,
          "Failed to add details to GeofenceBreach JSON object",
          new Object[0]);
      // If adding to the JSON fails, the GPS details are dropped and data falls back to an empty
      // JSON object, so data is never null once fromGps returns.
      geofenceBreach.data = new JSONObject().toString();
    }

    // fromGps does not set receivedAtTimestamp, so it stays 0.
    return geofenceBreach;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // The check uses instanceof rather than an exact class match, so an instance of a subclass can
    // pass this step.
    if (!(o instanceof GeofenceBreach)) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    GeofenceBreach other = (GeofenceBreach) o;

    if (this.dataVersion != other.dataVersion) {
      return false;
    }
    if (this.receivedAtTimestamp != other.receivedAtTimestamp) {
      return false;
    }
    if (this.data != null) {
      return this.data.equals(other.data);
    } else {
      return other.data == null;
    }
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes in the same three fields that equals compares, using the usual 31 multiplier; a null
    // data contributes 0.
    result = 31 * result + ((this.data != null) ? this.data.hashCode() : 0);
    result = 31 * result + this.dataVersion;
    result = 31 * result + (int) (receivedAtTimestamp ^ (receivedAtTimestamp >>> 32));
    return result;
  }

  @Override
  public int uploadSizeBytes() {
    // The size is the JSON character count plus a fixed 20. For example, a 180-character data
    // string counts as 200, and a null data counts as 20.
    return this.data != null ? this.data.length() + 20 : 20;
  }
}
