/*
 * Posted by WakeupReceiver when its intent arrives off the SDK looper, so that WakeupAlarmManager
 * sets the alarm there using the stored application context.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;

import com.gallevo.sdk.internal.WakeupAlarmManager;

final class WakeupRunnable implements Runnable {
    final Context context;

    public WakeupRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        WakeupAlarmManager.getInstance().setAlarm(this.context);
    }
}
