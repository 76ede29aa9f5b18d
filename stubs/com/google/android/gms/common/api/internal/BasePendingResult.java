// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a call made through a GoogleApiClient; the client runs it against this stand-in and the result is
// handed to the registered listener on the main looper.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.TimeUnit;

import pending.CallResult;
import pending.PendingCall;
import pending.ResultListener;

public abstract class BasePendingResult implements PendingCall {
    /** Guards the result and the listener. */
    public final Object a = new Object();
    /** Delivers message 1, a Pair of listener and result, to the listener. */
    public final Handler b = new Handler(Looper.getMainLooper(), msg -> {
        Pair<?, ?> pair = (Pair<?, ?>) msg.obj;
        ((ResultListener) pair.first).onResult((CallResult) pair.second);
        return true;
    });
    /** The listener waiting for the result. */
    public ResultListener f;
    /** Set once the result was taken. */
    public boolean j;
    private CallResult result;

    /** Does the call's work on the stand-in and returns its result. */
    protected abstract CallResult perform();

    /** Runs the call and hands the result on. */
    public final void run() {
        CallResult callResult = perform();
        ResultListener listener;
        synchronized (a) {
            result = callResult;
            listener = f;
            f = null;
        }
        if (listener != null) {
            b.sendMessage(b.obtainMessage(1, new Pair<>(listener, callResult)));
        }
    }

    /** Whether the call was cancelled; nothing cancels calls here. */
    public final boolean h() {
        return false;
    }

    /** Whether the result is there. */
    public final boolean i() {
        synchronized (a) {
            return result != null;
        }
    }

    /** Takes the result. */
    public final CallResult k() {
        synchronized (a) {
            j = true;
            return result;
        }
    }

    /** Waits for the result; calls run before they are handed back, so it is there. */
    public final CallResult a(long time, TimeUnit unit) {
        return k();
    }
}
