/*
 * Setup that BaseReceiver posts when a partial trip is recorded. After the callback manager and
 * settings check, it tries to recover the partial trip. Only if that succeeds does it pause the
 * SDK, work out whether a drive is under way and whether the current drive was auto-started, and
 * pass both to the receiver's handleIntentFlagged.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.BatteryUtility;
import com.gallevo.sdk.internal.AndroidApi;
import com.gallevo.sdk.internal.PartialTripFixer;
import com.gallevo.sdk.internal.ScheduledTask;
import com.gallevo.sdk.internal.SdkCallbackManager2;
import com.gallevo.sdk.internal.SdkManager;

final class ReceiverSetupTask implements ScheduledTask {
    final BaseReceiver receiver;
    final Context context;
    final Intent intent;

    public ReceiverSetupTask(BaseReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        BaseReceiver receiver = this.receiver;
        Context context = this.context;
        Intent intent = this.intent;

        if (SdkCallbackManager2.isUninitialized()) {
            SdkCallbackManager2.init(context);
        }
        SdkManager.getInstance(context).getSettingsManager().maybeExecuteCompleteSettingsCheck(context, null);

        // When recovery returns false, the intent is dropped and neither handler of the receiver
        // is called.
        if (PartialTripFixer.handlePartialTripOnProcessStart(context)) {
            SdkManager gallevo = SdkManager.getInstance(context);
            if (gallevo != null) {
                gallevo.pause();
                if (gallevo.getFeedbackManager() == null) {
                    gallevo.restartDetection();
                }
                BatteryUtility.maybeLogPowerSaverModeStatus(context);
            }

            GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);
            boolean tripActive = receiver.isTripActive(context);
            // Because && binds tighter than ?:, inDrive is true when the mode is AUTO_OFF, fine
            // location is granted and a partial trip is still recorded; otherwise it falls back to
            // tripActive. For example, AUTO_OFF without fine permission gives tripActive.
            boolean inDrive = prefs.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_OFF
                    && AndroidApi.hasFineLocationPermission(context) && prefs.isPartialTripExists() ? true : tripActive;

            SdkManager current = SdkManager.currentInstance();
            // Each link in the chain is null-checked, so a missing manager, feedback manager or
            // drive gives false rather than an exception.
            boolean isEligibleToAutoStartSdkCore = (
                    current != null && current.getFeedbackManager() != null &&
                            current.getFeedbackManager().currentActiveDrive() != null &&
                            current.getFeedbackManager().currentActiveDrive().trip.isAutoStart()
                    );
            receiver.handleIntentFlagged(context, intent, inDrive, isEligibleToAutoStartSdkCore);
        }
    }

    @Override
    public final void execute() {}
}
