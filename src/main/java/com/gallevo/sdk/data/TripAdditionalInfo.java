package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;

/** Extra per-trip data: the trip's features for the driver/passenger classifier, as JSON text. */
public class TripAdditionalInfo extends DataPoint {
  public String tripFeaturesForDvp;

  @Override
  public int uploadSizeBytes() {
    return tripFeaturesForDvp == null ? 8 : 8 + tripFeaturesForDvp.length();
  }
}
