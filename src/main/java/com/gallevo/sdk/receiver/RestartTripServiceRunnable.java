/*
 * Last step of the schema-version refetch. It refreshes the SDK and, when no feedback manager
 * exists afterwards, stops or resets the trip service using the callback's appContext.
 */
package com.gallevo.sdk.receiver;

import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoServiceManager;

final class RestartTripServiceRunnable implements Runnable {
    final SdkConfigFetchCallback handler;

    public RestartTripServiceRunnable(SdkConfigFetchCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        SdkManager gallevo = SdkManager.getInstance(this.handler.context);
        gallevo.refresh();
        if (gallevo.getFeedbackManager() == null) {
            GallevoServiceManager.stopOrResetTripService(this.handler.appContext);
        }
    }
}
