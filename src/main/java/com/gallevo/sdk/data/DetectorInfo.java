/*
 * Holds a detector model's identity and environment flags as an uploadable data point. Value
 * equality is null-aware and covers all four fields plus the parent's.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.EndpointType;

/**
 * This data represents the information posted to the server about the detector model used during
 * processing.
 *
 */

public class DetectorInfo extends DataPoint {

  public String detectorId;
  public EndpointType modelEnvironment;
  public String modelId;
  public boolean isProd;

  public DetectorInfo() {}

  /**
   * Leaves modelEnvironment and modelId null unless they are assigned afterwards through the
   * public fields.
   */
  public DetectorInfo(String detectorId,
               long timestamp,
               boolean isProd) {
    this.detectorId = detectorId;
    this.timestamp = timestamp;
    this.isProd = isProd;
  }

  @Override
  public int uploadSizeBytes() {
    // Reports zero bytes, so it adds nothing to any size total built from uploadSizeBytes.
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DetectorInfo)) return false;
    if (!super.equals(o)) return false;

    DetectorInfo that = (DetectorInfo) o;

    if (isProd != that.isProd) return false;
    if (detectorId != null ? !detectorId.equals(that.detectorId) : that.detectorId != null)
      return false;
    // Enum values are compared by identity, which also treats two nulls as equal.
    if (modelEnvironment != that.modelEnvironment) return false;
    return modelId != null ? modelId.equals(that.modelId) : that.modelId == null;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Null fields hash as 0, matching equals, which treats two nulls as equal.
    result = 31 * result + (detectorId != null ? detectorId.hashCode() : 0);
    result = 31 * result + (modelEnvironment != null ? modelEnvironment.hashCode() : 0);
    result = 31 * result + (modelId != null ? modelId.hashCode() : 0);
    result = 31 * result + (isProd ? 1 : 0);
    return result;
  }
}
