package com.gallevo.sdk.data;

import com.gallevo.sdk.internal.DataPoint;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.InsurancePeriod;
import com.gallevo.sdk.internal.MountType;
import com.gallevo.sdk.internal.TripType;
import com.gallevo.sdk.internal.VehicleType;

/** One drive as stored: set up by ActiveTrip, finished at trip end and updated by analysis. */
public class Trip extends DataPoint {
  /** Life of a stored trip: ended by the drive manager, then analyzed after the trip. */
  public enum State {
    ENDED,
    ANALYZED
  }

  public long timestampEnd;
  public long tripEndDecisionTimestamp;
  public String trackingId;
  public String sessionId;
  public InsurancePeriod insurancePeriod;
  public int accelerometerFrequency;
  public String buildNumber;
  public String deviceMode;
  public String deviceVersion;
  public String deviceType;
  public double minDriveSpeedMPS;
  public int maxIdleTimeSeconds;
  public TripType tripTypeV2;
  public String tripEndReason;
  public DriveDetectionSource tripStartReason;
  public String countryCode;
  public boolean isDedicatedVehicleType;
  public VehicleType vehicleType;
  public int playServicesVersion;
  public boolean isValid;
  public double driveTime;
  public double distance;
  public double averageSpeed;
  public double maxSpeed;
  public double extrapolatedDistance = -1.0;
  public double estimatedStartLocationLatitude;
  public double estimatedStartLocationLongitude;
  public double pgrDistance = -1.0;
  public long nonIdleTimeMillis;
  public double mountFraction;
  public MountType phonePosition;
  public int numLeftTurns;
  public int numRightTurns;
  public State state;
  public boolean isSensorDataUploaded;
  public int version;

  public Trip() {}

  /** A trip resumed from the partial trip saved while it was in progress. */
  public Trip(PartialTrip partialTrip) {
    this.timestamp = partialTrip.timestamp;
    this.trackingId = partialTrip.trackingId;
    this.sessionId = partialTrip.sessionId;
    this.insurancePeriod = partialTrip.insurancePeriod;
    this.tripStartReason = partialTrip.tripStartReason;
    this.vehicleType = partialTrip.vehicleType;
    this.isDedicatedVehicleType = partialTrip.isDedicatedVehicleType;
    this.numLeftTurns = partialTrip.numLeftTurns;
    this.numRightTurns = partialTrip.numRightTurns;
    this.tripTypeV2 = TripType.Drive;
  }

  /** Every start source other than a manual start is automatic. */
  public boolean isAutoStart() {
    return tripStartReason != DriveDetectionSource.Manual;
  }

  @Override
  public int uploadSizeBytes() {
    return 256;
  }
}
