/*
 * Handles the job result from the executor launch in GallevoPackageReplacedReceiver. It builds an
 * authenticate response from the stored configuration and the device's Android ID, then stores it
 * on success or wipes the SDK on failure. In both cases it posts RestartTripServiceRunnable to the
 * SDK thread.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.AuthStatus;
import com.gallevo.sdk.internal.DeviceIdUtils;
import com.gallevo.sdk.internal.JobCallback;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.GallevoAuthenticateResponse;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;

/**
 * Finishes the schema-version flow started by GallevoPackageReplacedReceiver.
 */
final class SdkConfigFetchCallback implements JobCallback {
    final Context context;
    final Context appContext;

    public SdkConfigFetchCallback(Context context, Context appContext) {
        this.context = context;
        this.appContext = appContext;
    }

    @Override
    public final void onJob(Object result) {
        Job job = (Job) result;
        Context context = this.context;
        GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);
        Intrinsics.checkNotNullParameter(context, "context");
        String gallevoId = DeviceIdUtils.DeviceIdProvider.instance.getAndroidId(context);
        GallevoAuthenticateResponse authResponse = GallevoAuthenticateResponse.createAuthenticateResponse(context, prefs, prefs.getGallevoConfiguration(), gallevoId);
        // A null response and any status other than OK are treated the same way, as a failed
        // fetch.
        if (authResponse != null && authResponse.sdkAuthStatusCode == AuthStatus.OK) {
            GallevoLogger.logDebugTagged("PublicAPIUtility", "handleSdkConfigSchemaVersionChange", "Sdk config fetched. Setting auth response", new Object[0]);
            prefs.handleAuthenticationResult(authResponse);
        } else {
            GallevoLogger.logError("PublicAPIUtility", "handleSdkConfigSchemaVersionChange", "Couldn't fetch sdk config. Tearing down the sdk.");
            SdkManager.wipeOut(context, null);
        }

        // This is posted even after wipeOut, so the refresh and service stop still run for a wiped
        // SDK.
        ThreadHandlers.post(this.context, new RestartTripServiceRunnable(this));
    }
}
