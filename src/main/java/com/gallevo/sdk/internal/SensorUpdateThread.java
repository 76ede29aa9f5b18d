/*
 * Starts one background HandlerThread when the class is initialised; getHandler always returns the
 * same handler, so posted work runs serially on that thread.
 */
package com.gallevo.sdk.internal;

import android.os.Handler;
import android.os.HandlerThread;

public final class SensorUpdateThread {
    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("ZDSensorUpdateHandler");
        handlerThread.start();
        handler = SdkHandler.createHandler(handlerThread.getLooper());
    }

    public static Handler getHandler() {
        return handler;
    }
}
