/*
 * Runs SdkManager teardown for the stored context. It reports success without doing anything when
 * no manager instance exists.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoOperationResult;

final class TeardownTask extends SdkManager.OperationTask {

    final Context appContext;

    public TeardownTask(Context context) {
        super(null);
        this.appContext = context;
    }

    @Override
    public final GallevoOperationResult execute() {
        SdkManager manager = SdkManager.getInstance(appContext);
        GallevoLogger.logDebug("GallevoImpl$2", "doOnHandler",
                "Gallevo: Calling teardown as external message on handler", new Object[0]);
        if (manager != null) {
            // Teardown receives the application context, not the context the task was built with.
            return manager.teardown(appContext.getApplicationContext());
        }
        return GallevoOperationResult.createSuccess();
    }
}
