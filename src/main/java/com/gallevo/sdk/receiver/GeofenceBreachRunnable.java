/*
 * Posted by BaseReceiver after a GeofenceReceiver broadcast, so that SDK health data is collected,
 * if due, under the GeofenceBreach job type.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;

import com.gallevo.sdk.internal.JobType;
import com.gallevo.sdk.internal.SdkHealthUtil;

final class GeofenceBreachRunnable implements Runnable {
    final Context context;

    public GeofenceBreachRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SdkHealthUtil.collectSdkHealthDataIfDue(this.context, JobType.GeofenceBreach);
    }
}
