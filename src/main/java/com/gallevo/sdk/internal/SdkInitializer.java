package com.gallevo.sdk.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.gallevo.sdk.receiver.SetupReceiver;

/**
 * Arms the setup alarm, which sends SetupReceiver its intent once an hour (inexact) so that the
 * SDK sets itself up again after its process was stopped. The PendingIntent is the one teardown
 * cancels (request code 0) and the one SdkManager.isSetup looks for. Arming it again replaces the
 * pending alarm, so repeated calls are harmless.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void initialize(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntents.getBroadcast(context, SetupReceiver.class, 0, 0);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pendingIntent);
        GallevoLogger.logDebugTagged("SetupAlarmManager", "setAlarm", "Setting setupAlarm", new Object[0]);
    }
}
