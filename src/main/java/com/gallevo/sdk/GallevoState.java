package com.gallevo.sdk;

/**
 * State of the SDK on the device.
 */
public class GallevoState {
  /** The configuration the SDK is set up with. */
  public GallevoConfiguration gallevoConfiguration;

  public boolean isDriveInProgress;

  /** Whether the SDK's service runs in the foreground. */
  public boolean isForegroundService;

  /** Time until which auto tracking is paused, {@code null} when it is not paused. */
  public Long pausedTillTimestamp;

  /** The business hours of the driver, {@code null} when there are none. */
  public GallevoShiftDetail businessHours;

  public GallevoState() {
  }
}
