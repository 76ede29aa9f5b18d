/*
 * Runs a sticky, unbound service whose start wakes every thread waiting on SdkManager.stateLock.
 * This happens when the intent is null, as on a system restart, or when its calledFrom extra is 1;
 * any other code only logs.
 */
package com.gallevo.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

public class GallevoService extends Service {

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    GallevoLogger.logDebugTagged("GallevoService", "onStartCommand", "Gallevo Service started.");

    int calledFrom = intent == null ? -1 : intent.getIntExtra("calledFrom", -1);

    // notifyAll must run while holding the same monitor or it throws IllegalMonitorStateException;
    // waiters on stateLock resume only after this block exits.
    if (intent == null || calledFrom == 1) {
        synchronized (SdkManager.stateLock) {
          SdkManager.stateLock.notifyAll();
        }
    }
    return START_STICKY;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }
  
  @Override
  public final void onDestroy() {
    GallevoLogger.logDebugTagged("GallevoService", "onDestroy", "Gallevo Service destroyed.");
    super.onDestroy();
  }
}
