package com.gallevo.sdk;

/**
 * Information about the drive in progress.
 */
public class ActiveDriveInfo {
  /** The identifier of the drive. */
  public String driveId;

  public long startTimeMillis;

  /** Last known location, {@code null} without a fix. */
  public LocationPoint currentLocation;

  /** Current speed in m/s, -1 when not known. */
  public double currentSpeed;

  public double distanceMeters;

  /** Session ID of the drive, may be {@code null}. */
  public String sessionId;

  /** Tracking ID of the drive, may be {@code null}. */
  public String trackingId;

  /** The insurance period of the drive, may be {@code null}. */
  public GallevoInsurancePeriod insurancePeriod;

  public ActiveDriveInfo() {
  }

  @Override
  public String toString() {
    return "ActiveDriveInfo{driveId='" + driveId + "', startTimeMillis=" + startTimeMillis
        + ", currentLocation=" + currentLocation + ", currentSpeed=" + currentSpeed
        + ", distanceMeters=" + distanceMeters + ", sessionId='" + sessionId
        + "', trackingId='" + trackingId + "', insurancePeriod=" + insurancePeriod + '}';
  }
}
