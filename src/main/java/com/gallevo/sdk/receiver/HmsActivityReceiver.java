/*
 * Handles HMS activity recognition intents and turns each RecognizedActivity into a possible
 * automatic trip start. The public handleIntent posts work to the ThreadHandlers handler, while
 * handleIntentFlagged runs it inline. Both stop when business hours pausing applies, except that
 * the flagged path checks only when isTimeAware is set. The private handleIntent stamps the
 * activity's times and, when auto detection is on and no trip is active, compares it with the
 * previous HMS activity stored in GallevoSharedPreferences. After that it stores the new activity
 * as the previous one for the next intent.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.internal.ActivityDetectionHelper;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DriveState;
import com.gallevo.sdk.internal.MobileServicesUtility;
import com.gallevo.sdk.internal.RecognizedActivityPair;
import com.gallevo.sdk.internal.ScheduledTask;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.TripStartChecker;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.database.GallevoSharedPreferences;

public final class HmsActivityReceiver extends BaseReceiver {
    /**
     * Unlike the geofence receiver, a business hours pause simply drops the intent instead of
     * posting a different task.
     */
    @Override
    public final void handleIntent(Context context, Intent intent) {
        if (BusinessHours.pauseIfOutsideBusinessHours(context)) {
            return;
        }
        ThreadHandlers.post(context, new ScheduledTask() {
            @Override
            public final void execute() {
            }

            @Override
            public final void run() {
                HmsActivityReceiver receiver = HmsActivityReceiver.this;
                Context receiverContext = context;
                HmsActivityReceiver.dispatchIntent(receiver, receiverContext, intent,
                        receiver.isTripActive(receiverContext));
            }
        });
    }

    /**
     * Runs inline on the caller's thread with the supplied trip flag; business hours are checked
     * only when isTimeAware is true.
     */
    @Override
    public final void handleIntentFlagged(Context context, Intent intent, boolean isTripActive, boolean isTimeAware) {
        if (isTimeAware && BusinessHours.pauseIfOutsideBusinessHours(context)) {
            return;
        }
        handleIntent(context, intent, isTripActive);
    }

    /**
     * Does nothing when there is no SdkManager or the intent has no extras.
     */
    private final void handleIntent(Context context, Intent intent, boolean isTripActive) {
        SdkManager gallevo = SdkManager.getInstance(context);
        if (gallevo == null) {
            return;
        }

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Reads the activity Parcelable under the "recognizedActivity" key.
            RecognizedActivity recognizedActivity = (RecognizedActivity) bundle.getParcelable("recognizedActivity");
            bundle = intent.getExtras();
            // A missing elapsedTimeMillis reads as 0 before TimeSource.toWallTime converts it.
            long timeDiff = bundle.getLong("elapsedTimeMillis");

            // timestamp comes from the event's elapsed time converted by TimeSource, while
            // generatedAtTimestamp is the processing time.
            recognizedActivity.timestamp = TimeSource.toWallTime(timeDiff);
            recognizedActivity.generatedAtTimestamp = TimeSource.now();
            TimeSource.ensureInitialized();

            GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
            // The previous activity is read before the new one is stored below, so
            // TripStartChecker compares the new activity with the one from the earlier intent.
            RecognizedActivity lastHmsRecognizedActivity = gallevoSharedPreferences.getLastHmsActivity();
            // With auto detection off, the activity is still recorded and published as current,
            // but trip start checks are skipped.
            if (!ActivityDetectionHelper.isAutoDetectionEnabled(gallevoSharedPreferences)) {
                // An activity with tilting confidence of exactly 100 is never stored as the last
                // activity, so the next comparison uses the older stored one. The same rule
                // applies at the end of the method.
                if (recognizedActivity.getTiltingConfidence() != 100) {
                    GallevoSharedPreferences.getInstance(context).setLastHmsActivity(recognizedActivity);
                }
                ActivityDetectionHelper.updateCurrentActivity(context, recognizedActivity);
                return;
            }
            // Trip start is only checked when no trip is active; during a trip the activity is
            // just recorded.
            if (!isTripActive) {
                TripStartChecker.TripStartResult tripStartResult = TripStartChecker.checkTripStart(context, recognizedActivity, lastHmsRecognizedActivity);
                if (tripStartResult.isTripStart()) {
                    GallevoLogger.logDebugTagged(
                            "HmsActivityReceiver",
                            "handleIntent",
                            "Detected potential auto trip by HMS activity using %s",
                            new Object[]{tripStartResult.getTripStartDetector()});
                    RecognizedActivityPair activityPair =
                            new RecognizedActivityPair(
                                    tripStartResult.getTripStartReason(),
                                    lastHmsRecognizedActivity,
                                    recognizedActivity,
                                    tripStartResult.getTripStartDetector());
                    // awaitTaskCompletion(context, 4) must succeed before a drive is started;
                    // otherwise the failure is logged and no drive begins.
                    if (gallevo.awaitTaskCompletion(context, 4)) {
                        SdkManager gallevoImpl = SdkManager.getInstance(context);
                        if (gallevoImpl != null) {
                            // The MAYBE_IN_DRIVE start is made a second time if the feedback
                            // manager is still null after the first call.
                            gallevoImpl.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null, activityPair);
                            if (gallevoImpl.getFeedbackManager() == null) {
                                gallevoImpl.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null, activityPair);
                            }
                        }
                        // When a feedback manager exists, it receives the generatedAtTimestamp of
                        // the pair's last activity.
                        if (gallevoImpl != null && gallevoImpl.getFeedbackManager() != null) {
                            gallevoImpl.getFeedbackManager().setLastActivityTimestamp(
                                    activityPair.getLastActivity().generatedAtTimestamp);
                        }
                        // On devices where isHmsOnlyDevice is true, the recognized activity is
                        // also broadcast after a detected trip start.
                        if (MobileServicesUtility.isHmsOnlyDevice(context)) {
                            ActivityDetectionHelper.broadcastRecognizedActivity(context, recognizedActivity);
                        }
                    } else {
                        GallevoLogger.logDebugTagged(
                                "HmsActivityReceiver",
                                "handleIntent",
                                "Failed to start the trip service. Not starting the trip manager.",
                                new Object[0]);
                    }
                }
            }
            // Runs on the auto detection path whether or not a trip started, so the stored
            // previous activity advances on each intent.
            if (recognizedActivity.getTiltingConfidence() != 100) {
                GallevoSharedPreferences.getInstance(context).setLastHmsActivity(recognizedActivity);
            }
            ActivityDetectionHelper.updateCurrentActivity(context, recognizedActivity);
        }
    }

    public static final void dispatchIntent(HmsActivityReceiver receiver, Context context, Intent intent, boolean isTripActive) {
        receiver.handleIntent(context, intent, isTripActive);
    }
}
