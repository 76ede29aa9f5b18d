/*
 * Pauses and resumes automatic trip tracking through three shared-preference values: paused-at
 * time, paused-until time and pause reason, where -1, -1 and null mean not paused. Pausing records
 * the times and posts a task that ends an active drive. Resuming, or the expiry check inside
 * isAutoTripTrackingPaused, builds a PauseTrackingInfo from the old values, posts it to a worker
 * for saving, and then resets the preferences. A business-hours pause does not override an active
 * user pause, and a manual resume does not lift a business-hours pause.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoPauseAutoTrackingResult;
import com.gallevo.sdk.GallevoResumeAutoTrackingResult;
import com.gallevo.sdk.data.PauseTrackingInfo;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PauseManager {
  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Does nothing when there is no SDK instance, trip manager, active drive or processor, or when
     * the drive has already ended.
     */
    private static final void endTripIfActive() {
      SdkManager gallevo = SdkManager.currentInstance();
      TripManager tripManager = (gallevo == null) ? null : gallevo.getFeedbackManager();
      if (tripManager != null && tripManager.currentActiveDrive() != null && !tripManager.currentActiveDrive().ended) {
        TripController tripStateMachine = tripManager.getProcessor();
        if (tripStateMachine != null) {
          tripStateMachine.switchState(DriveState.END_ON_PAUSE);
        }
      }
    }


    private static final void dispatchPauseInfo(PauseTrackingInfo pauseTrackingInfo) {
      Intrinsics.checkNotNullParameter(pauseTrackingInfo, "$pauseTrackingInfo");
      SdkManager gallevo = SdkManager.currentInstance();
      DataStore dataStore = gallevo == null ? null : gallevo.getTripDatabase();

      // Without a trip database the record is dropped.
      if (dataStore != null) {
        dataStore.save(pauseTrackingInfo);
      }
    }


    /**
     * The saved span ends at the scheduled pausedTill, not at the moment of detection. For
     * example, pausedAt 1000 and pausedTill 5000 checked at 9000 saves 1000 to 5000 with trigger
     * Auto and timestamp 9000.
     */
    public static final void dispatchAutoPause(Long pausedAtTimestamp, Long pausedTillTimestamp, AutoTrackingPauseState pauseReason) {
      SdkManager gallevo = SdkManager.currentInstance();
      DataStore dataStore = gallevo == null ? null : gallevo.getTripDatabase();
      Intrinsics.checkNotNullExpressionValue(pausedAtTimestamp, "pausedAtTimestamp");
      long pausedAt = pausedAtTimestamp;
      Intrinsics.checkNotNullExpressionValue(pausedTillTimestamp, "pausedTillTimestamp");
      long pausedTill = pausedTillTimestamp;

      PauseTrackingInfo pauseTrackingInfo = new PauseTrackingInfo(pausedAt, pausedTill, PauseReason.Auto, pauseReason);

      pauseTrackingInfo.timestamp = TimeSource.now();
      if (dataStore != null) {
        dataStore.save(pauseTrackingInfo);
      }
    }

    public final GallevoPauseAutoTrackingResult pauseAutoTracking(Context context, long pauseTillTimestamp, AutoTrackingPauseState pauseReason) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(pauseReason, "pauseReason");
      if (!SdkManager.isSetup(context)) {
        return GallevoPauseAutoTrackingResult.SDK_NOT_SETUP;
      }

      long currentTime = TimeSource.now();

      // A resume time equal to now passes this check, but the next isAutoTripTrackingPaused call
      // treats it as already expired.
      if (pauseTillTimestamp < currentTime) {
        return GallevoPauseAutoTrackingResult.EXPIRED_RESUMPTION_TIME_STAMP;
      }

      GallevoSharedPreferences pref = GallevoSharedPreferences.getInstance(context);

      // Read before isAutoTripTrackingPaused, which may clear an expired pause; in that case the
      // next check sees not paused and the new pause is set normally.
      AutoTrackingPauseState existingPauseState = pref.getPauseReason();

      if (existingPauseState == AutoTrackingPauseState.User && pauseReason == AutoTrackingPauseState.BusinessHours && isAutoTripTrackingPaused(context)) {
        return GallevoPauseAutoTrackingResult.SUCCESS;
      }

      // Because && binds tighter than ||, pausedAt is reset when nothing is paused or when a user
      // pause replaces a business-hours pause. Extending a pause of the same kind keeps its
      // original start.
      if (!isAutoTripTrackingPaused(context) || pauseReason == AutoTrackingPauseState.User && pref.getPauseReason() == AutoTrackingPauseState.BusinessHours) {
        pref.setPausedAtTimestamp(TimeSource.now());
      }

      pref.setPausedTillTimestamp(pauseTillTimestamp);
      pref.setPauseReason(pauseReason);
      // Ending the drive is posted to the context's handler rather than run on the caller thread.
      ThreadHandlers.post(context, () -> endTripIfActive());
      return GallevoPauseAutoTrackingResult.SUCCESS;
    }

    /**
     * Returns SUCCESS in every case except SDK_NOT_SETUP, including when nothing was paused and
     * when a business-hours pause stays in place.
     */
    public final GallevoResumeAutoTrackingResult resumeAutoTracking(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      if (!SdkManager.isSetup(context)) {
        return GallevoResumeAutoTrackingResult.SDK_NOT_SETUP;
      }
      if (!isAutoTripTrackingPaused(context)) {
        GallevoLogger.logDebugTagged("PauseManager$Companion", "resumeAutoTracking", "Gallevo: Auto tracking resume called in resumed state");
      } else {
        GallevoSharedPreferences pref = GallevoSharedPreferences.getInstance(context);

        if (pref.getPauseReason() == AutoTrackingPauseState.BusinessHours) {
          GallevoLogger.logDebugTagged("PauseManager$Companion", "resumeAutoTracking", "Attempt to resume auto tracking while SDK is paused due to business hours");
        } else {
          Long pausedAtTimestamp = pref.getPausedAtTimestamp();
          if (pausedAtTimestamp != null && pausedAtTimestamp == -1L) {
            return GallevoResumeAutoTrackingResult.SUCCESS;
          }
          /* Store the pause info */
          long pausedTill = TimeSource.now();

          Intrinsics.checkNotNullExpressionValue(pausedAtTimestamp, "pausedAtTimestamp");
          long pausedAt = pausedAtTimestamp;

          PauseReason resumeTrigger = PauseReason.Manual;

          AutoTrackingPauseState pauseReason = pref.getPauseReason();

          // The record is built from the current values before the preferences are reset below, so
          // the posted worker task still holds the pause start and reason.
          PauseTrackingInfo pauseTrackingInfo = new PauseTrackingInfo(pausedAt, pausedTill, resumeTrigger, pauseReason);

          pauseTrackingInfo.timestamp = pausedTill;

          ThreadHandlers.postToWorker(() -> dispatchPauseInfo(pauseTrackingInfo));
          pref.setPausedAtTimestamp(-1L);
          pref.setPausedTillTimestamp(-1L);
          pref.setPauseReason(null);

          GallevoLogger.logDebugTagged("PauseManager$Companion", "resumeAutoTracking", "Gallevo: Auto tracking resumed manually");
        }
        return GallevoResumeAutoTrackingResult.SUCCESS;
      }
      return GallevoResumeAutoTrackingResult.SUCCESS;
    }

    /**
     * Not only a query: an expired pause is closed here, saved and cleared. An SDK that is not set
     * up counts as paused.
     */
    public final boolean isAutoTripTrackingPaused(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      if (!SdkManager.isSetup(context)) {
        return true;
      } else {
        long currentTime = TimeSource.now();

        GallevoSharedPreferences pref = GallevoSharedPreferences.getInstance(context);

        Long pausedTillTimestamp = pref.getPausedTillTimestamp();

        Long pausedAtTimestamp = pref.getPausedAtTimestamp();

        // Either timestamp at -1 means not paused, even if the other holds a value.
        if ((pausedTillTimestamp != null && pausedTillTimestamp == -1L) || (pausedAtTimestamp != null && pausedAtTimestamp == -1L)) {
          return false;
        }
        AutoTrackingPauseState pauseReason = pref.getPauseReason();

        Intrinsics.checkNotNullExpressionValue(pausedTillTimestamp, "pausedTillTimestamp");

        // A pausedTill at or before now ends the pause; for example, pausedTill 1000 read at time
        // 1000 returns false and resets all three values.
        if (pausedTillTimestamp <= currentTime) {
          /* Store the pause info */
          ThreadHandlers.postToWorker(() -> dispatchAutoPause(pausedAtTimestamp, pausedTillTimestamp, pauseReason));
          pref.setPausedAtTimestamp(-1L);
          pref.setPausedTillTimestamp(-1L);
          pref.setPauseReason(null);
          GallevoLogger.logDebugTagged("PauseManager$Companion", "isAutoTripTrackingPaused", "Gallevo: Auto tracking resumed automatically");
          return false;
        }

        return true;
      }
    }


    private Companion() {
    }

  }

}
