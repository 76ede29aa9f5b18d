package com.gallevo.sdk;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.AutoTrackingPauseState;
import com.gallevo.sdk.internal.EventManager;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoUtils;

import java.util.Map;

/**
 * Gallevo is a non-instantiable API class. It exposes various methods to setup,
 * teardown the library.
 */
public abstract class Gallevo {
  /**
   * Triggers a mock accident whose final callback uses the given confidence.
   *
   * @param applicationContext        context of the application
   * @param confidence                confidence for the final accident callback
   * @param gallevoOperationCallback response callback for the operation status
   */
  public static synchronized void triggerMockAccident(final Context applicationContext,
                                                      final GallevoAccidentConfidence confidence,
                                                      final GallevoOperationCallback gallevoOperationCallback) {
    // Every public method except setup, teardown, wipeOut, getBuildVersion and
    // isValidInputParameter calls runIfSetup first.
    SdkManager.runIfSetup(applicationContext);
    // Only the final callback confidence is set before delegating. The delegate overload calls
    // runIfSetup again.
    final GallevoMockAccidentConfiguration configuration = new GallevoMockAccidentConfiguration();
    configuration.setFinalCallbackConfidence(confidence);
    triggerMockAccident(applicationContext, configuration, gallevoOperationCallback);
  }

  /**
   * Triggers a mock accident with the given configuration.
   *
   * @param applicationContext        context of the application
   * @param accidentConfiguration     configuration for the accident
   * @param gallevoOperationCallback response callback for the operation status
   */
  public static synchronized void triggerMockAccident(final Context applicationContext,
                                                      final GallevoMockAccidentConfiguration accidentConfiguration,
                                                      final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.triggerMockAccidentAsync(applicationContext, accidentConfiguration, gallevoOperationCallback);
  }

  /**
   * Returns the {@link ActiveDriveInfo} of the current drive, if any.
   *
   * @param applicationContext context of the application
   * @return {@link ActiveDriveInfo}
   */
  public synchronized static ActiveDriveInfo getActiveDriveInfo(
      Context applicationContext) {
    // The static synchronized methods all lock on Gallevo.class, so they never run concurrently
    // with each other. The unsynchronized ones take no part in that ordering.
    SdkManager.runIfSetup(applicationContext);
    return SdkManager.getActiveDriveInfo(applicationContext);
  }

  /**
   * Returns why auto tracking is paused, or
   * {@link GallevoPauseAutoTrackingReason#SDK_NOT_PAUSED} if it is not paused.
   * Returns null if the SDK is not set up.
   *
   * @param applicationContext context of the application
   * @return {@link GallevoPauseAutoTrackingReason}
   */
  public synchronized static GallevoPauseAutoTrackingReason getAutoTrackingPauseReason(
      final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    // Not being set up returns null rather than SDK_NOT_PAUSED, so callers can tell the two cases
    // apart.
    if (!SdkManager.isSetup(applicationContext)) {
      return null;
    }
    final AutoTrackingPauseState reason = GallevoSharedPreferences
        .getInstance(applicationContext)
        .getPauseReason();

    if (reason == null) {
      // return SDK_NOT_PAUSED when reason is not found
      return GallevoPauseAutoTrackingReason.SDK_NOT_PAUSED;
    }

    switch (reason) {
      case User:
        return GallevoPauseAutoTrackingReason.USER;
      case BusinessHours:
        return GallevoPauseAutoTrackingReason.BUSINESS_HOURS;
      // Any other AutoTrackingPauseState constant is reported as not paused. A new pause state
      // needs its own case here, or callers will see SDK_NOT_PAUSED.
      default:
        return GallevoPauseAutoTrackingReason.SDK_NOT_PAUSED;
    }
  }

  /**
   * Returns the version of the Gallevo SDK.
   *
   * @return the sdk version
   */
  public static String getBuildVersion() {
    // This method needs no context and takes no lock.
    return GallevoUtils.sdkVersion();
  }

  /**
   * Check for event support on the current device.
   *
   * @param applicationContext context of the application
   * @return a {@code Map} with {@link GallevoEventType} as keys: {@code true} if device supports
   * the event.
   */
  public static Map<GallevoEventType, Boolean> getEventSupportForDevice(final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    // Not synchronized, so it can run alongside the locked methods. It passes the application
    // context, never the caller's context.
    return EventManager.getEventTypeStates(applicationContext.getApplicationContext());
  }


  /**
   * Fetches the drive type for a given timestamp.
   *
   * @param applicationContext context of the application
   * @param drivePreviewCallback    callback to be called with the drive type. It is called with
   *                           null if the SDK is not set up.
   */
  public static synchronized void getInternalDriveType(final Context applicationContext,
                                                       long timestamp,
                                                       GallevoInternalDriveTypePreviewCallback drivePreviewCallback) {
    SdkManager.runIfSetup(applicationContext);
    if (!SdkManager.isSetup(applicationContext.getApplicationContext())) {
      drivePreviewCallback.onCompletion(null);
      return;
    }
    SdkManager.fetchInternalDriveType(applicationContext.getApplicationContext(),timestamp,drivePreviewCallback);
  }

  /**
   * Fetches the settings that the Gallevo SDK currently has.
   *
   * @param applicationContext context of the application
   * @param gallevoSettingsCallback    callback to be called with the current Gallevo settings,
   *                                    or null if the SDK is not set up
   */
  public static synchronized void getGallevoSettings(final Context applicationContext,
                                                      GallevoSettingsCallback gallevoSettingsCallback) {
    SdkManager.runIfSetup(applicationContext);
    // When not set up, the callback gets null and SdkManager is never reached.
    if (!SdkManager.isSetup(applicationContext.getApplicationContext())) {
      gallevoSettingsCallback.onComplete(null);
      return;
    }
    SdkManager.getGallevoSettings(applicationContext.getApplicationContext(),gallevoSettingsCallback);
  }

  /**
   * Fetches the state of the Gallevo SDK on the device
   *
   * @param applicationContext context of the application
   * @param gallevoStateCallback    callback to be called with the GallevoState on the device,
   *                                 or null if the SDK is not set up
   */
  public static synchronized void getGallevoState(final Context applicationContext,
                                                   GallevoStateCallback gallevoStateCallback) {
    SdkManager.runIfSetup(applicationContext);
    // When not set up, the callback gets null and SdkManager is never reached.
    if (!SdkManager.isSetup(applicationContext.getApplicationContext())) {
      gallevoStateCallback.onComplete(null);
      return;
    }
    SdkManager.getGallevoStateAsync(applicationContext.getApplicationContext(),gallevoStateCallback);
  }

  /**
   * Check for AccidentDetection event support on the current device.
   *
   * @param applicationContext context of the application
   * @return {@code true} if the device supports {@link GallevoEventType#COLLISION}.
   */
  public static boolean isAccidentDetectionSupported(final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    return getEventSupportForDevice(
        applicationContext.getApplicationContext()).get(GallevoEventType.COLLISION);
  }

  /**
   * Checks if drive tracking is paused for the user. Returns true if the drive tracking is paused
   */
  public static synchronized boolean isAutoTripTrackingPaused(final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    return SdkManager.isAutoTrackingPaused(applicationContext);
  }

  /**
   * Checks whether the Gallevo has been setup.
   *
   * @param applicationContext context of the application
   * @return true if Gallevo is set up. False otherwise.
   */
  public static boolean isSDKSetup(final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    return SdkManager.isSetup(applicationContext.getApplicationContext());
  }

  /**
   * Returns if the input characters are valid for Gallevo identifiers
   *
   * @param driveIdentifierInput The input value to check
   */
  public static boolean isValidInputParameter(final String driveIdentifierInput) {
    return GallevoUtils.isValidIdentifier(driveIdentifierInput);
  }

  /**
   * Pauses auto tracking of the SDK.
   *
   * @return {@link GallevoPauseAutoTrackingResult} It represents status of paused tracking
   * @param applicationContext context of the application
   * @param pauseUntilTimeMillis time until which the SDK is paused
   */
  public static synchronized GallevoPauseAutoTrackingResult pauseAutoTracking(
      final Context applicationContext, final Long pauseUntilTimeMillis) {
    SdkManager.runIfSetup(applicationContext);
    // The boxed Long is passed through as given, including null.
    return SdkManager.pauseAutoTracking(applicationContext, pauseUntilTimeMillis);
  }

  /**
   * Refreshes the business hours for the user.
   *
   * @param applicationContext           context of the application
   * @param refreshBusinessHoursCallback callback to be called with the result of the refresh
   */
  public static synchronized void refreshBusinessHours(final Context applicationContext,
       final GallevoRefreshBusinessHoursCallback refreshBusinessHoursCallback) {
    SdkManager.runIfSetup(applicationContext);
    // When not set up, the callback receives a null first argument with SDK_NOT_SETUP, and
    // SdkManager is never reached.
    if (!SdkManager.isSetup(applicationContext)) {
      refreshBusinessHoursCallback.onCompletion(null, GallevoBusinessHoursOperationResult
          .SDK_NOT_SETUP);
      return;
    }
    SdkManager.refreshBusinessHours(applicationContext, refreshBusinessHoursCallback);
  }

  /**
   * Called to resume tracking.
   *
   * @return a {@link GallevoResumeAutoTrackingResult} instance
   */
  public static synchronized GallevoResumeAutoTrackingResult resumeAutoTracking(
      final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    return SdkManager.resumeAutoTracking(applicationContext);
  }

  /**
   * Use this to set the mode of detecting drives for the user. See {@link GallevoDriveDetectionMode} for
   * the different drive detection modes exposed via the SDK.
   *
   * @param applicationContext         context of the application
   * @param driveDetectionMode         The new mode to set for the SDK
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void setGallevoDriveDetectionMode(final Context applicationContext,
                                                                final GallevoDriveDetectionMode driveDetectionMode,
                                                                final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.setDriveDetectionModeAsync(
        applicationContext.getApplicationContext(),
        driveDetectionMode,
        gallevoOperationCallback);
  }

  /**
   * Initialize the API with the specified parameters.
   *
   * @param applicationContext                          context of the application
   * @param configuration                               the {@link GallevoConfiguration} specified by the
   *                                                    calling application
   * @param gallevoBroadcastReceiverClass              the {@link GallevoBroadcastReceiver} class
   * @param gallevoNotificationProviderClass           the {@link GallevoNotificationProvider} class
   * @param setupCallback                               callback to be called on setup
   */
  public static synchronized void setup(final Context applicationContext,
                                        final GallevoConfiguration configuration,
                                        final Class<? extends GallevoBroadcastReceiver> gallevoBroadcastReceiverClass,
                                        final Class<? extends GallevoNotificationProvider> gallevoNotificationProviderClass,
                                        final GallevoOperationCallback setupCallback) {
    // Setup skips runIfSetup. It hands SdkManager the application context, not the caller's
    // context.
    SdkManager.setupAsync(applicationContext.getApplicationContext(), configuration, gallevoBroadcastReceiverClass,
        gallevoNotificationProviderClass, setupCallback);
  }

  /**
   * Starts a new drive manually. It can be stopped through
   * {@link #stopManualDrive(Context, GallevoOperationCallback)}.
   *
   * @param applicationContext        context of the application
   * @param trackingId                The tracking id for the drive.
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void startDrive(final Context applicationContext,
                                             final String trackingId,
                                             final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.startDriveAsync(applicationContext.getApplicationContext(), trackingId, gallevoOperationCallback);
  }

  /**
   * Starts a session. The session can be stopped with {@link #stopSession(Context)}.
   *
   * @param applicationContext context of the application
   * @param driveSessionId the session id for the drive.
   * @return an instance of {@link GallevoOperationResult}; an error with
   * {@link GallevoErrorCode#SDK_NOT_SETUP} if the SDK is not set up.
   */
  public static synchronized GallevoOperationResult startSession(final Context applicationContext,
                                       final String driveSessionId) {
    SdkManager.runIfSetup(applicationContext);
    // When not set up, the error is returned rather than thrown, after passing through
    // maybeLogResult.
    if (!SdkManager.isSetup(applicationContext.getApplicationContext())) {
      final GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
              "Cannot call startSession before setup.");
      GallevoUtils.maybeLogResult(result);
      return result;
    }
    return SdkManager.startSession(applicationContext.getApplicationContext(), driveSessionId);

  }

  /**
   * Stops the current drive started through {@link #startDrive(Context, String,
   * GallevoOperationCallback)}.
   *
   * @param applicationContext        context of the application
   * @param gallevoOperationCallback the operation result callback
   */
  public static synchronized void stopManualDrive(final Context applicationContext,
                                                  final GallevoOperationCallback gallevoOperationCallback) {
    SdkManager.runIfSetup(applicationContext);
    SdkManager.stopManualDriveAsync(applicationContext.getApplicationContext(), gallevoOperationCallback);
  }

  /**
   * Tells the SDK that the session is complete.
   *
   * @param applicationContext context of your application
   * @return an instance of {@link GallevoOperationResult}; an error with
   * {@link GallevoErrorCode#SDK_NOT_SETUP} if the SDK is not set up.
   */
  public static synchronized GallevoOperationResult stopSession(final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    // When not set up, the error is returned rather than thrown, after passing through
    // maybeLogResult.
    if (!SdkManager.isSetup(applicationContext.getApplicationContext())) {
      final GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
              "Cannot call stopSession before setup.");
      GallevoUtils.maybeLogResult(result);
      return result;
    }
    return SdkManager.stopSession(applicationContext.getApplicationContext());
  }

  /**
   * Tears down an existing Gallevo setup.
   *
   * @param applicationContext  context of the application
   * @param teardownCallback the operation callback
   */
  public static synchronized void teardown(final Context applicationContext,
                                           final GallevoOperationCallback teardownCallback) {
    // Goes straight to SdkManager without runIfSetup or any setup check.
    SdkManager.teardownAsync(applicationContext.getApplicationContext(), teardownCallback);
  }

  /**
   * Uploads all the debug data and logs.
   * @param applicationContext context of your application
   *
   * @return an instance of {@link GallevoOperationResult}; an error with
   * {@link GallevoErrorCode#SDK_NOT_SETUP} if the SDK is not set up.
   */
  public static synchronized GallevoOperationResult uploadAllDebugDataAndLogs(final Context applicationContext) {
    SdkManager.runIfSetup(applicationContext);
    if (!SdkManager.isSetup(applicationContext.getApplicationContext())) {
      // When not set up, the error is returned directly, without going through maybeLogResult.
      return GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
          "Cannot call send debug report before setup.");
    }
    return SdkManager.sendDebugReport(applicationContext.getApplicationContext());
  }

  /**
   * Tears down an existing Gallevo setup and wipes out its data.
   *
   * @param applicationContext  context of the application
   * @param wipeoutCallback the operation callback
   */
  public static synchronized void wipeOut(final Context applicationContext,
                                          final GallevoOperationCallback wipeoutCallback) {
    // Goes straight to SdkManager without runIfSetup or any setup check.
    SdkManager.wipeOut(applicationContext.getApplicationContext(), wipeoutCallback);
  }

  /**
   * A private constructor on an abstract class means no instance or outside subclass can be
   * created. Callers use only the static methods.
   */
  private Gallevo() {
    // no instances for you!
  }
}
