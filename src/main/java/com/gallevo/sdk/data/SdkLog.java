package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

/** A stored data point kind with no fields of its own beyond the timestamp. */
public class SdkLog extends DataPoint {
  @Override
  public int uploadSizeBytes() {
    return 8;
  }
}
