package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.services.GallevoWorker;

public final class KillSwitchPoller {

    private Context context;

    public KillSwitchPoller(Context context) {
        this.context = context;
    }

    /**
     * Authenticates with the stored configuration and wipes the SDK out when the key stays invalid
     * too long, the user is deprovisioned, or a motorcycle driver's config does not enable
     * background detection. jobParams is the running coroutine's Job.
     */
    public final GallevoWorker.JobResult pollKillSwitch(kotlinx.coroutines.Job jobParams) {
        GallevoLogger.logDebugTagged("KillSwitchPoller", "checkApplication",
                "killSwitchPollerTask running");

        GallevoSharedPreferences prefsManager = GallevoSharedPreferences.getInstance(this.context);
        GallevoConfiguration currentGallevoConfiguration =
                prefsManager.getGallevoConfiguration();
        String androidId = DeviceIdUtils.getAndroidId(this.context);

        GallevoWorker.JobResult result;

        // A stopped job returns FAILURE without contacting the server and without posting
        // the trip service stop.
        if (jobParams.isCancelled()) {
            result = GallevoWorker.JobResult.FAILURE;
        } else {
            GallevoAuthenticateResponse gallevoAuthenticateResponse =
                    GallevoUtils.authenticate(this.context,
                            currentGallevoConfiguration, androidId);
            AuthStatus authenticateSdkResponseStatus = gallevoAuthenticateResponse.sdkAuthStatusCode;

            if (authenticateSdkResponseStatus == AuthStatus.INVALID_SDK_KEY) {
                long firstAuthFailure = prefsManager.getFirstAuthenticationFailureTimestamp();
                // -1 means no failure is recorded yet; the first INVALID_SDK_KEY result only
                // records the time.
                if (firstAuthFailure == -1) {
                    prefsManager.setFirstAuthenticationFailureTimestamp(TimeSource.now());
                } else {
                    long currentTime = TimeSource.now();
                    // Teardown happens once failures span more than 72,000,000 in TimeSource.now()
                    // units, 20 hours if those are milliseconds.
                    if (currentTime - firstAuthFailure > 72000000L) {
                        GallevoLogger.logDebugTagged("KillSwitchPoller", "checkApplication",
                                "Tearing down SDK because of consecutive unauthorized attempt.");
                        SdkManager.teardownAsync(this.context, r -> SdkManager.wipeOut(this.context, null));
                    }
                }
            } else if (authenticateSdkResponseStatus == AuthStatus.USER_DEPROVISIONED) {
                GallevoLogger.logDebugTagged("KillSwitchPoller", "checkApplication",
                        "Tearing down SDK because the user is deprovisioned.");
                SdkManager.teardownAsync(this.context, r -> SdkManager.wipeOut(this.context, null));
            } else if (authenticateSdkResponseStatus == AuthStatus.OK) {
                boolean motorcycleModeOn = CleanupConfigParser.isBackgroundEnabled(CleanupConfigParser
                        .fromBinary(gallevoAuthenticateResponse.sdkConfig));
                boolean motorcycleFeatureEnabled = currentGallevoConfiguration
                        .getDriverAttributes().getVehicleType() == GallevoVehicleType.MOTORCYCLE;
                if (!motorcycleModeOn && motorcycleFeatureEnabled) {
                    // Since user has a vehicle type of motorcycle and motorcycle feature is disabled
                    // in the sdkConfig we tear down.
                    GallevoLogger.logDebugTagged("KillSwitchPoller", "checkApplication",
                            "Tearing down SDK because the motorcycle feature is disabled");
                    SdkManager.teardownAsync(this.context, r -> SdkManager.wipeOut(this.context, null));
                } else {
                    GallevoLogger.logDebugTagged("KillSwitchPoller", "checkApplication",
                            "Application is still valid.");
                    // Clearing the failure timestamp means later invalid-key results must last the
                    // full window again from scratch.
                    prefsManager.setFirstAuthenticationFailureTimestamp(-1);
                    SdkLogger.flushAll();
                    GallevoSharedPreferences  sharedPreferenceManager =
                            GallevoSharedPreferences.getInstance(this.context);
                    sharedPreferenceManager.handleAuthenticationResult(gallevoAuthenticateResponse);
                    // Clears each log level's file header after the auth result is stored.
                    for (LogFileType logLevel : LogFileType.values()) {
                        logLevel.setCurrentFileLogHeader(null);
                    }
                }
            } else {
                GallevoLogger.logDebugTagged("KillSwitchPoller", "checkApplication",
                        gallevoAuthenticateResponse.sdkAuthStatusCode +" error checking application validity");
            }
            // The stop of the trip service the job started is posted and SUCCESS returned for
            // every outcome that reached the server, including teardown and unrecognised statuses.
            ThreadHandlers.post(context, () -> GallevoServiceManager.stopIfRunning(context));
            result = GallevoWorker.JobResult.SUCCESS;
        }
        return result;
    }
}
