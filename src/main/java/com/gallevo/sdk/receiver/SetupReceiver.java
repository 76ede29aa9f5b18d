package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gallevo.sdk.internal.SdkInitializer;
import com.gallevo.sdk.internal.ThreadHandlers;

/**
 * Receives setup intents from the application and runs the SDK initialization: directly when
 * already on the SDK handler looper, and again posted to that handler.
 */
public class SetupReceiver extends BaseReceiver {
    /**
     * On the SDK looper, initialization runs at once and again from the posted SetupTask.
     * Elsewhere it runs only from the posted task, so initialize must tolerate repeated calls.
     */
    @Override
    public final void handleIntent(Context applicationContext, Intent intent) {
        applicationContext = applicationContext.getApplicationContext();
        if (Looper.myLooper() == ThreadHandlers.getLooper())
            SdkInitializer.initialize(applicationContext);

        ThreadHandlers.post(applicationContext, new SetupTask(applicationContext));
    }

    /**
     * The flags are ignored; behaves the same as handleIntent.
     */
    @Override
    public final void handleIntentFlagged(Context applicationContext, Intent intent, boolean tripActive, boolean onDevice) {
        applicationContext = applicationContext.getApplicationContext();
        if (Looper.myLooper() == ThreadHandlers.getLooper())
            SdkInitializer.initialize(applicationContext);

        ThreadHandlers.post(applicationContext, new SetupTask(applicationContext));
    }
}
