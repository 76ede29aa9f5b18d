package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The uploaders' progress: per data type the timestamp up to which points went up and the newest
 * point saved, and the watermarks of trips and of the sensor join. A missing entry reads as 0.
 */
public class ClientSnapshot extends DataPoint {
  public long tripWatermark;
  public long tripSummarySensorJoinWatermark;
  public Map<DataType, Long> uploadWatermarks = new EnumMap<>(DataType.class);
  public Map<DataType, Long> maxSavedTimestamps = new EnumMap<>(DataType.class);
  public Map<DataType, Long> eventDataUploadWatermarks = new EnumMap<>(DataType.class);

  public ClientSnapshot() {}

  public ClientSnapshot(ClientSnapshot prototype) {
    super(prototype);
    this.tripWatermark = prototype.tripWatermark;
    this.tripSummarySensorJoinWatermark = prototype.tripSummarySensorJoinWatermark;
    this.uploadWatermarks.putAll(prototype.uploadWatermarks);
    this.maxSavedTimestamps.putAll(prototype.maxSavedTimestamps);
    this.eventDataUploadWatermarks.putAll(prototype.eventDataUploadWatermarks);
  }

  private static long get(Map<DataType, Long> map, DataType type) {
    Long value = map.get(type);
    return value == null ? 0 : value;
  }

  public long getUploadWatermark(DataType type) {
    return get(uploadWatermarks, type);
  }

  public void setUploadWatermark(DataType type, long timestamp) {
    uploadWatermarks.put(type, timestamp);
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

  @Override
  public int uploadSizeBytes() {
    return 16 + 16 * uploadWatermarks.size();
  }
}
