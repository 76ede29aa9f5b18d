package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The upload packet of one trip: the trip row with its events, trail, insight, speed-limit data,
 * detectors and vehicle, and, for the sensor join, its sensor points. Built from the store, never
 * stored itself.
 */
public class TripSummary extends DataPoint {
  private static final int MAX_NUM_EVENTS_TO_UPLOAD = 500;
  private static final int MAX_NUM_TRIP_TRAILS_TO_UPLOAD = 5000;

  public Trip trip;
  public int tripSummaryVersion;
  public List<Event> events;
  public List<TripTrail> tripTrail;
  public TripInsight tripInsight;
  public byte[] speedLimitData;
  public List<DetectorInfo> prodDetectors;
  public List<DetectorInfo> nonProdDetectors;
  public boolean isTrimmed;
  public Vehicle vehicle;
  public Boolean summaryOnly;
  public String experimentId;
  public boolean isSensorDataIncluded;
  public List<HighFreqGps> gpsList;
  public List<Motion> motionList;
  public List<DistractedDrivingPhoneState> distractedDrivingPhoneStateList;

  public int getMaxNumEventsToUpload() {
    return MAX_NUM_EVENTS_TO_UPLOAD;
  }

  public int getMaxNumTripTrailsToUpload() {
    return MAX_NUM_TRIP_TRAILS_TO_UPLOAD;
  }

  /** Classes whose stored rows make up a trip summary. */
  public static boolean isPartOfTripSummary(Class<? extends DataPoint> dataPointClass) {
    return dataPointClass == Trip.class
        || dataPointClass == Event.class
        || dataPointClass == TripTrail.class
        || dataPointClass == TripInsight.class
        || dataPointClass == SpeedLimitDataPoint.class
        || dataPointClass == DetectorInfo.class
        || dataPointClass == Vehicle.class;
  }

  /** Classes whose stored rows are joined to a trip summary in the sensor-join upload. */
  public static boolean isPartOfTripSummarySensorJoin(Class<? extends DataPoint> dataPointClass) {
    return dataPointClass == HighFreqGps.class
        || dataPointClass == Motion.class
        || dataPointClass == DistractedDrivingPhoneState.class;
  }

  /** The packet as it goes up: its own fields (summaryOnly when set), then each part's upload map (lists of them). */
  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> result = super.asMapForUpload();
    put(result, "trip", trip);
    put(result, "tripInsight", tripInsight);
    put(result, "vehicle", vehicle);
    if (speedLimitData != null) {
      result.put("speedLimitData", speedLimitData);
    }
    if (summaryOnly != null) {
      result.put("summaryOnly", summaryOnly);
    }
    putAll(result, "events", events);
    putAll(result, "trail", tripTrail);
    putAll(result, "prodDetectors", prodDetectors);
    putAll(result, "nonProdDetectors", nonProdDetectors);
    putAll(result, "gpsList", gpsList);
    putAll(result, "motionList", motionList);
    putAll(result, "distractedDrivingPhoneStateList", distractedDrivingPhoneStateList);
    return result;
  }

  private static void put(Map<String, Object> map, String key, DataPoint part) {
    if (part != null) {
      map.put(key, part.asMapForUpload());
    }
  }

  private static void putAll(Map<String, Object> map, String key, List<? extends DataPoint> parts) {
    if (parts != null) {
      List<Object> upload = new ArrayList<>();
      for (DataPoint part : parts) {
        upload.add(part.asMapForUpload());
      }
      map.put(key, upload);
    }
  }

  /** The packet's size is the sum of its parts' sizes (the uploader sizes its batches by it). */
  @Override
  public int uploadSizeBytes() {
    int size = (trip == null ? 0 : trip.uploadSizeBytes()) + (tripInsight == null ? 0 : tripInsight.uploadSizeBytes())
        + (vehicle == null ? 0 : vehicle.uploadSizeBytes()) + (speedLimitData == null ? 0 : speedLimitData.length);
    for (List<? extends DataPoint> part : java.util.Arrays.asList(events, tripTrail, prodDetectors, nonProdDetectors,
        gpsList, motionList, distractedDrivingPhoneStateList)) {
      if (part != null) {
        for (DataPoint point : part) {
          size += point.uploadSizeBytes();
        }
      }
    }
    return size;
  }
}
