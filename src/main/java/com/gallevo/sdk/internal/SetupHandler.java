/*
 * Runs posted work on a single background HandlerThread, which is started when the class first
 * loads. post passes each runnable, with an argument of 0, to SdkHandler together with that
 * thread's handler.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class SetupHandler {

    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("ZDBaseSetupReceiverHandler");
        handlerThread.start();
        handler = SdkHandler.createHandler(handlerThread.getLooper());
    }

    public static void post(Context context, Runnable runnable) {
        SdkHandler.postWithDriverTag(context, runnable, 0, handler);
    }
}
