/*
 * Keeps one wakeup alarm aimed at WakeupReceiver set or cancelled according to the SDK
 * configuration. setAlarm decides whether an alarm is needed and how far ahead. Under the shared
 * lock it then cancels any existing alarm and sets a one-shot elapsed-realtime wakeup alarm,
 * except on Huawei devices with exact alarms enabled in config. cancelAlarm removes the same alarm
 * under the same lock.
 */
package com.gallevo.sdk.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.receiver.WakeupReceiver;

public final class WakeupAlarmManager {

    private static final String TAG = "WakeupAlarmManager";
    private final Object lock;
    private static WakeupAlarmManager instance;

    public static WakeupAlarmManager getInstance() {
        if (instance == null) {
            instance = new WakeupAlarmManager();
        }
        return instance;
    }

    private WakeupAlarmManager() {
        lock = new Object();
    }

    public final void setAlarm(Context context) {
        SdkManager sdkManager = SdkManager.getInstance(context);
        // Without an SDK manager nothing changes: no alarm is set or cancelled.
        if (sdkManager == null) {
            return;
        }
        GallevoSharedPreferences sharedPreferences =
            GallevoSharedPreferences.getInstance(context);
        boolean isUploadRequested =
            sdkManager.getFeedbackManager() != null;
        boolean isBeaconScanRequested =
            CleanupConfigParser.isBeaconScanEnabled(sharedPreferences.getSdkConfig());
        // On Oreo and later, with neither beacon scan nor a feedback manager, the alarm is
        // cancelled. Before Oreo the same case still gets the longer interval.
        if (!isBeaconScanRequested && AndroidApi.isAtLeastOreo() && !isUploadRequested) {
            cancelAlarm(context);
            return;
        }
        AlarmManager alarmManager =
            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long alarmInterval;
        // Example: beacon scan on gives 300000 ms, five minutes ahead, while neither feature on a
        // pre-Oreo device gives 900000 ms, fifteen minutes.
        if (isBeaconScanRequested || isUploadRequested) {
            alarmInterval = 300000L;
        } else {
            alarmInterval = 900000L;
        }
        synchronized (lock) {
            // Built with the same receiver class, request code and flags as in cancelAlarm, so
            // both act on the same alarm.
            PendingIntent pendingIntent = PendingIntents.getBroadcast(context, WakeupReceiver.class, 0, 0);
            alarmManager.cancel(pendingIntent);
            Boolean areExactAlarmsAllowed =
                CleanupConfigParser.getUploadConfig(sharedPreferences.getSdkConfig())
                    .useExactAlarmsAndroid;
            // In this branch the earlier cancel stands and no new alarm is set. Only a log line is
            // written.
            if (BuildChecker.isHuaweiDevice() && Boolean.TRUE.equals(areExactAlarmsAllowed)) {
                GallevoLogger.logDebugTagged(TAG, "setAlarm", "Exact alarms found to be enabled in config", new Object[0]);
            } else {
                alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + alarmInterval,
                    pendingIntent);
                GallevoLogger.logDebugTagged(
                    TAG,
                    "setAlarm",
                    "Setting alarm for " + alarmInterval,
                    new Object[0]);
            }
        }
    }

    public final void cancelAlarm(Context context) {
        AlarmManager alarmManager =
            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        synchronized (lock) {
            GallevoLogger.logDebugTagged(TAG, "unsetAlarm", "Stopping alarm", new Object[0]);
            alarmManager.cancel(PendingIntents.getBroadcast(context, WakeupReceiver.class, 0, 0));
        }
    }
}
