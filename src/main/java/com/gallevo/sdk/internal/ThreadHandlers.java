/*
 * Starts one background HandlerThread at class load and shares its looper between two handlers.
 * workerHandler runs posted tasks unconditionally. dispatchHandler comes from
 * SdkHandler.createHandler and skips tasks whose driver tag no longer matches. post and
 * postDelayed use the tagged path, and postToWorker uses the plain one.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class ThreadHandlers {
    private static final Handler dispatchHandler;
    private static final Handler workerHandler;

    static {
        HandlerThread handlerThread = new HandlerThread("ZdHandler");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        dispatchHandler = SdkHandler.createHandler(handlerThread.getLooper());
    }

    public static Looper getLooper() {
        return workerHandler.getLooper();
    }

    public static void post(Context context, Runnable runnable) {
        SdkHandler.postWithDriverTag(context, runnable, 0, dispatchHandler);
    }

    public static void postDelayed(Context context, Runnable runnable, long delayMillis) {
        SdkHandler.postWithDriverTag(context, runnable, delayMillis, dispatchHandler);
    }

    public static void postToWorker(Runnable runnable) {
        Message message = Message.obtain(workerHandler, runnable);
        message.sendToTarget();
    }
}
