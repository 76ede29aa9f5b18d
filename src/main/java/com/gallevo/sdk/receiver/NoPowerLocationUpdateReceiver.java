/*
 * Detects possible drive starts from passive location updates that carry a Google Play services
 * LocationResult, only in AUTO_ON detection mode and when the SDK config lists the
 * FallbackNoPowerLocation type. processLocationUpdate drops stale, future or out-of-order fixes,
 * converts the newest location to GPS and feeds it to a GpsSmoother built with a
 * NoPowerSpeedListener for this receiver. handleDisplacement collects GPS samples in a GpsBuffer
 * and starts a MAYBE_IN_DRIVE drive once the samples spread out far enough and enough of them show
 * speed. Each instance keeps the last fix time, the smoother, the buffer and the application
 * context across calls.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.internal.ActivityType;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.DriveState;
import com.gallevo.sdk.internal.GpsBuffer;
import com.gallevo.sdk.internal.GpsSmoother;
import com.gallevo.sdk.internal.GpsUtils;
import com.gallevo.sdk.internal.RecognizedActivityPair;
import com.gallevo.sdk.internal.CleanupConfigParser;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import parcel.ParcelUtils;

public class NoPowerLocationUpdateReceiver extends BaseReceiver {
    /**
     * Time of the newest accepted fix; a later fix with an earlier time is rejected. It starts at
     * 0, so the first fix passes this test.
     */
    private long lastFixTimestamp = 0;
    /**
     * Created lazily on the first accepted fix and reused afterwards, so smoothing state carries
     * over between updates.
     */
    private GpsSmoother locationUpdater;
    /**
     * Created on the first handleDisplacement call, using that sample's timestamp, and kept for
     * all later samples.
     */
    private GpsBuffer displacementTracker;
    /**
     * Set by processLocationUpdate and read by handleDisplacement to get the SdkManager, so
     * handleDisplacement needs at least one update to have been processed first.
     */
    private Context appContext;

    private void processLocationUpdate(Context context, Intent intent) {
        // appContext is stored before the mode check, so it is updated even for updates that are
        // then ignored.
        appContext = context.getApplicationContext();

        GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
        // Returns unless drive detection is AUTO_ON and the SDK config includes the
        // FallbackNoPowerLocation device type.
        if (gallevoSharedPreferences.getDriveDetectionMode() != GallevoDriveDetectionMode.AUTO_ON
                || !CleanupConfigParser.hasDeviceType(gallevoSharedPreferences.getSdkConfig(), ActivityType.FallbackNoPowerLocation)) {
            return;
        }

        // Intents carrying neither the parcelable nor the byte-array location result extra are
        // ignored.
        if (intent == null
                || !(intent.hasExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT")
                || intent.hasExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES"))) {
            return;
        }

        // Uses only the last location in the result; any earlier locations in the batch are not
        // processed.
        LocationResult locationResult = extractLocationResultFromIntent(intent);
        Location location = locationResult.getLastLocation();
        if (location == null) {
            return;
        }
        // Location elapsed realtime is in nanoseconds; dividing by 1000000 gives milliseconds
        // before TimeSource.toWallTime converts it for comparison with TimeSource.now().
        long fixTimestamp = TimeSource.toWallTime(location.getElapsedRealtimeNanos() / 1000000);
        long now = TimeSource.now();

        // return if the fix is older than the last one, in the future, or too old
        if (fixTimestamp < lastFixTimestamp || fixTimestamp > now || now - fixTimestamp > 2 * 1000) {
            return;
        }
        // For example, with now at 10000 a fix at 7500 is 2500 old, which exceeds the 2000 window
        // and is dropped, while a fix at 8500 passes. The last fix time is updated only after all
        // three checks pass.
        lastFixTimestamp = fixTimestamp;

        if (locationUpdater == null) {
            locationUpdater = new GpsSmoother(new NoPowerSpeedListener(this));
        }
        GPS gps = GpsUtils.fromLocation(location);
        // Each accepted fix is passed to the smoother; this method does not call
        // handleDisplacement itself.
        locationUpdater.process(gps);
    }

    /**
     * Returns without posting when business hours pausing applies or a trip is already active. The
     * trip check runs here on the caller's thread, before the task is posted.
     */
    @Override
    public final void handleIntent(Context context, Intent intent) {
        if (BusinessHours.pauseIfOutsideBusinessHours(context))
            return;

        if ( isTripActive(context) ) return;

        ThreadHandlers.post(context, new Runnable() {
            @Override
            public final void run() {
                NoPowerLocationUpdateReceiver.runLocationUpdate(NoPowerLocationUpdateReceiver.this, context, intent);
            }
        });
    }

    /**
     * Runs inline; the business hours check applies only when onDevice is true, and an active trip
     * always stops processing.
     */
    @Override
    public final void handleIntentFlagged(Context context, Intent intent, boolean tripActive, boolean onDevice) {
        if (onDevice && BusinessHours.pauseIfOutsideBusinessHours(context))
            return;
        if (tripActive) {
            return;
        }
        processLocationUpdate(context, intent);
    }

    public static void runLocationUpdate(NoPowerLocationUpdateReceiver receiver, Context context, Intent intent) {
        receiver.processLocationUpdate(context, intent);
    }

    /**
     * Prefers the marshalled byte array and falls back to the parcelable extra when the bytes are
     * absent or unmarshal to null. Returns null for a null intent or one with neither extra.
     */
    private static LocationResult extractLocationResultFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        if (intent.hasExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT") ||
                intent.hasExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES")) {
            LocationResult result = null;
            byte[] data = intent.getByteArrayExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES");
            if (data != null) {
                result = (LocationResult) ParcelUtils.unmarshal(
                        data, LocationResult.CREATOR);
            }
            if (result == null) {
                result = intent.getParcelableExtra(
                        "com.google.android.gms.location.EXTRA_LOCATION_RESULT");
            }
            return result;
        }
        return null;
    }

    /**
     * Each call adds one sample, then checks whether the buffer's maximum distance exceeds 500.
     */
    public static void handleDisplacement(NoPowerLocationUpdateReceiver receiver, GPS gps) {
        if (receiver.displacementTracker == null) {
            receiver.displacementTracker = new GpsBuffer(gps.timestamp);
        }
        receiver.displacementTracker.addSample(gps);

        double DISPLACEMENT_LIMIT = 500;
        // Below this distance nothing happens and the samples stay buffered for later calls.
        if (receiver.displacementTracker.getMaxDistance() > DISPLACEMENT_LIMIT) {

            int FWD_SPEED_LIMIT = 4;
            int speedPoints = 0;
            for (GPS istGPS : receiver.displacementTracker.getGpsList()) {
                // Counts buffered samples with estimatedSpeed of 4 or more in list order, and acts
                // as soon as the count reaches 3. For example, speeds 5, 2, 6, 4 trigger at the
                // fourth sample. If the loop ends with fewer than 3, the count is only logged.
                if (istGPS.estimatedSpeed >= FWD_SPEED_LIMIT) speedPoints++;

                // its a trip
                if (speedPoints > 2) {
                    GallevoLogger.logDebugTagged(
                            "NoPowerLocationUpdateReceiver",
                            "doTripDetection",
                            "Detected potential auto trip using NoPowerUpdate",
                            new Object[0]);
                    // Both branches return after this point, so the "not started" log below is
                    // written only when too few speed points were found.
                    SdkManager gallevo = SdkManager.getInstance(receiver.appContext);
                    if (gallevo != null) {
                        // awaitTaskCompletion(appContext, 4) must succeed before a drive is
                        // started; on failure the method returns without starting one.
                        if (!gallevo.awaitTaskCompletion(receiver.appContext, 4)) {
                            GallevoLogger.logDebugTagged(
                                    "NoPowerLocationUpdateReceiver",
                                    "startTripManager",
                                    "Failed to start the trip service. Not starting the trip manager.",
                                    new Object[0]);
                            return;
                        }
                        gallevo.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null,
                                new RecognizedActivityPair(DriveDetectionSource.NoPowerLocationDisplacement));
                        // If isTripActive still reports no trip after the first start, the
                        // MAYBE_IN_DRIVE start is called once more.
                        if (!receiver.isTripActive(receiver.appContext))
                            gallevo.startDriveInternal(DriveState.MAYBE_IN_DRIVE, null,
                                    new RecognizedActivityPair(DriveDetectionSource.NoPowerLocationDisplacement));
                    }
                    return;
                }
            }
            GallevoLogger.logDebugTagged(
                    "NoPowerLocationUpdateReceiver",
                    "isMaybeTripStart",
                    "Trip not started despite displacement as only %d speed points",
                    new Object[]{speedPoints});
        }
    }
}
