/*
 * Runnable that calls SdkInitializer.initialize with the application context of the Context it was
 * constructed with.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;

import com.gallevo.sdk.internal.SdkInitializer;

final class SetupTask implements Runnable {
    final Context context;

    public SetupTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SdkInitializer.initialize(this.context.getApplicationContext());
    }
}
