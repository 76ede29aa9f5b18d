/*
 * Both handlers behave the same way. The alarm is set directly when already on the SDK looper or
 * posted there as a WakeupRunnable, and the flags from partial-trip recovery are ignored.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.WakeupAlarmManager;

/**
 * Broadcast receiver that receives the intent to wake up and sets the wakeup alarm
 * through {@link WakeupAlarmManager}.
 */
public class WakeupReceiver extends BaseReceiver {
    public WakeupReceiver() {
    }

    @Override
    public final void handleIntent(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        if (Looper.myLooper() == ThreadHandlers.getLooper()) {
            WakeupAlarmManager.getInstance().setAlarm(applicationContext);
        } else {
            ThreadHandlers.post(context, new WakeupRunnable(applicationContext));
        }
    }

    @Override
    public final void handleIntentFlagged(Context context, Intent intent, boolean b, boolean b2) {
        // The recovery flags do not change wakeup handling.
        handleIntent(context, intent);
    }
}
