package com.gallevo.sdk.internal;

/** How far the collision data of one type has been uploaded for the trip starting at tripTimestamp. */
public final class CollisionUploadRequest {
  private final long tripTimestamp;
  private final DataType dataType;
  private final long uploadWatermark;

  public CollisionUploadRequest(long tripTimestamp, DataType dataType, long uploadWatermark) {
    this.tripTimestamp = tripTimestamp;
    this.dataType = dataType;
    this.uploadWatermark = uploadWatermark;
  }

  public long getTripTimestamp() {
    return tripTimestamp;
  }

  public DataType getDataType() {
    return dataType;
  }

  public long getUploadWatermark() {
    return uploadWatermark;
  }
}
