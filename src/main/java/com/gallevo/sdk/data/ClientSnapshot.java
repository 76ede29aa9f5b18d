/*
 * Keeps the uploaders' per-type progress as timestamps in three enum-keyed maps plus two scalar
 * watermarks, and serializes them for upload. The getters read through get, which turns a missing
 * key into 0. The TripSummary upload watermark is routed to the tripWatermark field instead of the
 * map, so one getter and setter pair serves every type.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DataType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The uploaders' progress: per data type the timestamp up to which points went up and the newest
 * point saved, and the watermarks of trips (TripSummary's upload watermark) and of the sensor join.
 * A missing entry reads as 0.
 */
public class ClientSnapshot extends DataPoint {
  /**
   * Holds the TripSummary upload watermark; getUploadWatermark and setUploadWatermark use it in
   * place of an uploadWatermarks entry, so that map gets no TripSummary key through them.
   */
  public long tripWatermark;
  public long tripSummarySensorJoinWatermark;
  public Map<DataType, Long> uploadWatermarks = new EnumMap<>(DataType.class);
  public Map<DataType, Long> maxSavedTimestamps = new EnumMap<>(DataType.class);
  public Map<DataType, Long> eventDataUploadWatermarks = new EnumMap<>(DataType.class);

  public ClientSnapshot() {}

  /**
   * The copy gets its own maps filled by putAll, so later puts on either snapshot leave the
   * other's maps unchanged.
   */
  public ClientSnapshot(ClientSnapshot prototype) {
    super(prototype);
    this.tripWatermark = prototype.tripWatermark;
    this.tripSummarySensorJoinWatermark = prototype.tripSummarySensorJoinWatermark;
    this.uploadWatermarks.putAll(prototype.uploadWatermarks);
    this.maxSavedTimestamps.putAll(prototype.maxSavedTimestamps);
    this.eventDataUploadWatermarks.putAll(prototype.eventDataUploadWatermarks);
  }

  /**
   * Unboxes the stored value, reading an absent key as 0 so callers need no null check.
   */
  private static long get(Map<DataType, Long> map, DataType type) {
    Long value = map.get(type);
    return value == null ? 0 : value;
  }

  public long getUploadWatermark(DataType type) {
    return type == DataType.TripSummary ? tripWatermark : get(uploadWatermarks, type);
  }

  public void setUploadWatermark(DataType type, long timestamp) {
    if (type == DataType.TripSummary) {
      tripWatermark = timestamp;
    } else {
      uploadWatermarks.put(type, timestamp);
    }
  }

  public long getMaxSavedTimestamp(DataType type) {
    return get(maxSavedTimestamps, type);
  }

  public void setMaxSavedTimestamp(DataType type, long timestamp) {
    maxSavedTimestamps.put(type, timestamp);
  }

  public long getEventDataUploadWatermark(DataType type) {
    return get(eventDataUploadWatermarks, type);
  }

  public void setEventDataUploadWatermark(DataType type, long timestamp) {
    eventDataUploadWatermarks.put(type, timestamp);
  }

  /** Its fields, the three maps keyed by the data types' names. */
  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> result = super.asMapForUpload();
    result.put("uploadWatermarks", byName(uploadWatermarks));
    result.put("maxSavedTimestamps", byName(maxSavedTimestamps));
    result.put("eventDataUploadWatermarks", byName(eventDataUploadWatermarks));
    return result;
  }

  /**
   * Keys become the enum names, e.g. a TripSummary entry of 5 is put as "TripSummary" mapped to 5;
   * the HashMap keeps no order.
   */
  private static Map<String, Object> byName(Map<DataType, Long> map) {
    Map<String, Object> named = new HashMap<>();
    for (Map.Entry<DataType, Long> entry : map.entrySet()) {
      named.put(entry.getKey().name(), entry.getValue());
    }
    return named;
  }

  /**
   * With two upload watermarks, one max saved timestamp and no event-data entries this gives 16 +
   * 16 × 3 = 64.
   */
  @Override
  public int uploadSizeBytes() {
    return 16
        + 16
            * (uploadWatermarks.size()
                + maxSavedTimestamps.size()
                + eventDataUploadWatermarks.size());
  }
}
