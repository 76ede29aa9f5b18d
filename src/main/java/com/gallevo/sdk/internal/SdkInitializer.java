package com.gallevo.sdk.internal;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.gallevo.sdk.receiver.SetupReceiver;

/**
 * Arms the setup alarm: a repeating alarm whose SetupReceiver broadcast (request code 0) re-runs
 * the SDK setup. Its PendingIntent is also what SdkManager.isSetup looks for, and teardown cancels
 * it. Arming it again replaces the earlier alarm, so repeated calls are harmless.
 */
public final class SdkInitializer {
    public static void initialize(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        GallevoLogger.logDebugTagged("SetupAlarmManager", "setAlarm", "Starting setupAlarm");
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                PendingIntents.getBroadcast(context, SetupReceiver.class, 0, 0));
    }
}
