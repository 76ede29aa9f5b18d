package com.gallevo.sdk.feedback;

import android.content.Context;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.internal.SdkManager;

/**
 * Feedback on drives and their events. Like {@link com.gallevo.sdk.Gallevo}, only static
 * methods.
 */
public final class GallevoFeedback {
  private GallevoFeedback() { }

  /** What a drive really was. */
  public enum DriveCategory {
    CAR_PASSENGER,
    CAR_DRIVER,
    CAR,
    FLIGHT,
    TRAIN,
    BUS,
    BICYCLE,
    FOOT,
    MOTORCYCLE,
    OTHER,
    INVALID,
    TRANSIT,
    NOT_CAR
  }

  /**
   * Records what the drive with the given id really was.
   *
   * @param applicationContext context of the application
   * @param driveId            id of the drive
   * @param driveCategory      what the drive was
   */
  public static synchronized void addDriveCategory(final Context applicationContext,
                                                   final String driveId,
                                                   final DriveCategory driveCategory) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.addDriveCategoryFeedback(applicationContext.getApplicationContext(), driveId,
        driveCategory);
  }

  /**
   * Records whether an event of a drive really happened.
   *
   * @param applicationContext context of the application
   * @param driveId            id of the drive
   * @param eventTimestamp     start time of the event
   * @param eventType          type of the event
   * @param occurred           true if the event happened, false if it was detected wrongly
   */
  public static synchronized void addEventOccurrence(final Context applicationContext,
                                                     final String driveId,
                                                     final long eventTimestamp,
                                                     final GallevoEventType eventType,
                                                     final boolean occurred) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.addEventFeedback(applicationContext.getApplicationContext(), driveId,
        eventTimestamp, eventType, occurred);
  }
}
