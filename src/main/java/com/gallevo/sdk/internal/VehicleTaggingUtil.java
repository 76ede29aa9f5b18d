/*
 * Gathers vehicle and scanned-beacon data used for vehicle tagging. Vehicle ids come from the
 * vehicle info list in GallevoSharedPreferences, with repeats removed. Beacons scanned during a
 * trip are queried from a DataStore between the trip's start and end timestamps and converted to
 * JSON objects one at a time. A separate check limits the format and length of a vehicle id.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.collections.CollectionsKt;

import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.data.ScannedBeaconInfo;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class that contains method related to our Vehicle tagging and scanned beacon feature.
 */
public final class VehicleTaggingUtil {
  private static final String TAG = "VehicleTaggingUtil";

  /**
   * Returns all the vehicle ids stored in SharedPreferences.
   */
  @NonNull
  public static List<String> getVehicleIds(@NonNull Context context) {
    // The LinkedHashSet drops repeated ids while keeping first-seen order, so A, B, A becomes [A,
    // B].
    Set<String> vehicleIds = new LinkedHashSet<>();
    GallevoSharedPreferences sharedPreferences =
            GallevoSharedPreferences.getInstance(context);

    Iterable<GallevoVehicleInfo> vehicleInfoList = sharedPreferences.getVehicleInfoList();
    for (GallevoVehicleInfo it : vehicleInfoList) {
      String vehicleId = it.getVehicleId();
      vehicleIds.add(vehicleId);
    }

    return CollectionsKt.toList(vehicleIds);
  }

  /**
   * Returns list of scanned beacon json objects for given trip.
   */
  @NonNull
  public static JSONArray getScannedBeaconInfoJsonArray(@NonNull final Trip trip,
                                                        @NonNull final DataStore dataStore) {
    // Queries between the trip's timestamp and timestampEnd; an empty result skips the loop and
    // returns an empty array.
    List<ScannedBeaconInfo> scannedBeaconInfoList = dataStore.query(ScannedBeaconInfo.class,
            trip.timestamp, trip.timestampEnd, -1);

    JSONArray jsonArray = new JSONArray();
    if (!scannedBeaconInfoList.isEmpty()) {
      // A JSONException stops the loop and is only logged, so the returned array keeps the beacons
      // converted before the failure and is never null.
      try {
        for (ScannedBeaconInfo scannedBeaconInfo : scannedBeaconInfoList) {
          jsonArray.put(scannedBeaconInfoToJson(scannedBeaconInfo));
        }
      } catch (JSONException e) {
        GallevoLogger.logDebugWithThrowable(TAG, "getScannedBeaconInfoJsonObjectList", e,
                "Unable to get list of scanned beacons");
      }
    }

    return jsonArray;
  }

  /**
   * Returns json object for given scanned beacon.
   */
  @NonNull
  public static JSONObject scannedBeaconInfoToJson(
          @NonNull final ScannedBeaconInfo scannedBeaconInfo) throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // The uuid is stored in its string form; major, minor, rssi and timestamp are put as they are.
    jsonObject.put("uuid", scannedBeaconInfo.uuid.toString());
    jsonObject.put("major", scannedBeaconInfo.major);
    jsonObject.put("minor", scannedBeaconInfo.minor);
    jsonObject.put("rssi", scannedBeaconInfo.rssi);
    jsonObject.put("timestamp", scannedBeaconInfo.timestamp);

    return jsonObject;
  }

  /**
   * Returns true if provided vehicleId is a valid identifier of at most 64 characters,
   * else false.
   */
  public static boolean isValidVehicleId(@NonNull final String vehicleId) {
    // Both checks must pass, with the length check running only after isValidIdentifier accepts
    // the id; e.g. a 65-character id returns false even when isValidIdentifier accepts it.
    return GallevoUtils.isValidIdentifier(vehicleId) &&
            vehicleId.length() <= 64;
  }
}
