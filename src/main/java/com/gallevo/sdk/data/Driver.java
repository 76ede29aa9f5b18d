package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.InternalRegion;

/** Who drives with which device; saved when the SDK is set up for a driver. */
public class Driver extends DataPoint {
  public String applicationId;
  public String installationId;
  public String userId;
  public InternalRegion region;
  public String brand;
  public String manufacturer;
  public String model;
  public String groupId;
  public String attributes;
  public String deviceInfo;

  @Override
  public int uploadSizeBytes() {
    return 256;
  }
}
