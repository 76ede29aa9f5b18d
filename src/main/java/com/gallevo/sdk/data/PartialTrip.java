package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.InsurancePeriod;
import com.gallevo.sdk.internal.VehicleType;

/**
 * What is kept of a drive while it is in progress, so that a drive cut off by a process death can
 * be finished later.
 */
public class PartialTrip extends DataPoint {
  public String trackingId;
  public String sessionId;
  public InsurancePeriod insurancePeriod;
  public DriveDetectionSource tripStartReason;
  public VehicleType vehicleType;
  public boolean isDedicatedVehicleType;
  public int numLeftTurns;
  public int numRightTurns;

  public PartialTrip() {}

  public PartialTrip(Trip trip) {
    this.timestamp = trip.timestamp;
    this.trackingId = trip.trackingId;
    this.sessionId = trip.sessionId;
    this.insurancePeriod = trip.insurancePeriod;
    this.tripStartReason = trip.tripStartReason;
    this.vehicleType = trip.vehicleType;
    this.isDedicatedVehicleType = trip.isDedicatedVehicleType;
    this.numLeftTurns = trip.numLeftTurns;
    this.numRightTurns = trip.numRightTurns;
  }

  public boolean isAutoStart() {
    return tripStartReason != DriveDetectionSource.Manual;
  }

  @Override
  public int uploadSizeBytes() {
    return 0;
  }
}
