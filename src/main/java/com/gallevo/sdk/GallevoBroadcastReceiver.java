package com.gallevo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.internal.CallbackEventType;
import com.gallevo.sdk.internal.DriveInfoMapHolder.DriveInfoMap;
import com.gallevo.sdk.internal.EventCallbackType;
import com.gallevo.sdk.internal.GallevoIntent;
import com.gallevo.sdk.internal.SdkCallbackManager2;

/**
 * Receives the SDK's callbacks. The app subclasses it and registers the subclass with
 * {@link Gallevo#setup}; the SDK then sends each callback to it as an explicit broadcast, which
 * {@link #onReceive} hands to the matching method.
 */
public abstract class GallevoBroadcastReceiver extends BroadcastReceiver {

  public abstract void onDriveStart(Context context, DriveStartInfo startInfo);

  public abstract void onDriveResume(Context context, DriveResumeInfo resumeInfo);

  public abstract void onDriveEnd(Context context, EstimatedDriveInfo estimatedDriveInfo);

  public abstract void onDriveAnalyzed(Context context, AnalyzedDriveInfo analyzedDriveInfo);

  public abstract void onAccident(Context context, AccidentInfo accidentInfo);

  /**
   * Called when the SDK's setting errors or warnings change.
   */
  public abstract void onGallevoSettingsConfigChanged(Context context, boolean errorsFound,
                                                      boolean warningsFound);

  /**
   * Called with the first, early callback of an accident when the configuration implements
   * multiple accident callbacks. Does nothing unless overridden.
   */
  public void onPotentialAccident(Context context, AccidentInfo accidentInfo) {
  }

  /**
   * Called when the driver's business hours change. Does nothing unless overridden.
   */
  public void onBusinessHoursChanged(Context context, GallevoShiftDetail shiftDetail) {
  }

  /**
   * Drive end and drive analyzed broadcasts carry only the trip timestamp and the driver id; their
   * drive info is taken from where the SDK left it. After the app's method returns, the SDK is
   * told the callback is done.
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action == null) {
      return;
    }
    switch (action) {
      case "com.gallevo.sdk.drive_start":
        onDriveStart(context, (DriveStartInfo) intent.getParcelableExtra("data"));
        break;
      case "com.gallevo.sdk.drive_resume":
        onDriveResume(context, (DriveResumeInfo) intent.getParcelableExtra("data"));
        break;
      case "com.gallevo.sdk.drive_end": {
        DriveInfo info = takeDriveInfo(intent, CallbackEventType.TRIP_END);
        if (info != null) {
          onDriveEnd(context, (EstimatedDriveInfo) info);
        }
        break;
      }
      case "com.gallevo.sdk.drive_analyzed": {
        DriveInfo info = takeDriveInfo(intent, CallbackEventType.TRIP_ANALYZED);
        if (info != null) {
          onDriveAnalyzed(context, (AnalyzedDriveInfo) info);
        }
        break;
      }
      case "com.gallevo.sdk.accident": {
        AccidentInfo accidentInfo = intent.getParcelableExtra("data");
        if (GallevoIntent.getAccidentCallbackType(intent) == EventCallbackType.FIRST) {
          onPotentialAccident(context, accidentInfo);
        } else {
          onAccident(context, accidentInfo);
        }
        break;
      }
      case "com.gallevo.sdk.refresh_business_hours":
        onBusinessHoursChanged(context, (GallevoShiftDetail) intent.getParcelableExtra("data"));
        break;
      case "com.gallevo.sdk.settings_changed":
        onGallevoSettingsConfigChanged(context, intent.getBooleanExtra("errors_found", false),
            intent.getBooleanExtra("warnings_found", false));
        break;
      default:
        return;
    }
    SdkCallbackManager2.handleBroadcast(context, intent);
  }

  private static DriveInfo takeDriveInfo(Intent intent, CallbackEventType type) {
    long tripTimestamp = intent.getLongExtra("data", -1L);
    String driverId = intent.getStringExtra("driver_id");
    if (driverId == null) {
      return null;
    }
    DriveInfo info = DriveInfoMap.getDriveInfo(tripTimestamp, driverId, type);
    DriveInfoMap.INSTANCE.removeDriveInfo(tripTimestamp, driverId, type);
    return info;
  }
}
