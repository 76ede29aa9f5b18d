/*
 * Stores one trip's score and star rating for each of five event kinds plus an overall
 * gallevoScore, dated at the trip start. Instances come either from the full constructor, whose
 * timestamp comes last, or from the empty one, which leaves scores at 0.0 and ratings null.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.StarRating;

/** The trip's scores and star ratings per event kind, saved at the trip's start timestamp. */
public class TripInsight extends DataPoint {
  public double rapidAccelerationScore;
  public StarRating rapidAccelerationRating;
  public double hardBrakeScore;
  public StarRating hardBrakeRating;
  public double hardTurnScore;
  public StarRating hardTurnRating;
  public double phoneUseScore;
  public StarRating phoneUseRating;
  public double overSpeedingScore;
  public StarRating overSpeedingRating;
  public double gallevoScore;

  public TripInsight() {}

  /**
   * Arguments pair each score with its rating in the order acceleration, brake, turn, phone use,
   * speeding; doubles and StarRatings alternate, so two swapped scores still compile.
   */
  public TripInsight(
      double rapidAccelerationScore,
      StarRating rapidAccelerationRating,
      double hardBrakeScore,
      StarRating hardBrakeRating,
      double hardTurnScore,
      StarRating hardTurnRating,
      double phoneUseScore,
      StarRating phoneUseRating,
      double overSpeedingScore,
      StarRating overSpeedingRating,
      double gallevoScore,
      long timestamp) {
    this.rapidAccelerationScore = rapidAccelerationScore;
    this.rapidAccelerationRating = rapidAccelerationRating;
    this.hardBrakeScore = hardBrakeScore;
    this.hardBrakeRating = hardBrakeRating;
    this.hardTurnScore = hardTurnScore;
    this.hardTurnRating = hardTurnRating;
    this.phoneUseScore = phoneUseScore;
    this.phoneUseRating = phoneUseRating;
    this.overSpeedingScore = overSpeedingScore;
    this.overSpeedingRating = overSpeedingRating;
    this.gallevoScore = gallevoScore;
    this.timestamp = timestamp;
  }

  /**
   * Shows only the time and overall score, e.g. "TripInsight@1000 score=87.5".
   */
  @Override
  public String toString() {
    return "TripInsight@" + timestamp + " score=" + gallevoScore;
  }

  @Override
  public int uploadSizeBytes() {
    return 64;
  }
}
