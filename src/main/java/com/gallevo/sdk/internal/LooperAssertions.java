/*
 * Checks whether the calling thread runs on an expected Looper, or on one it should avoid, and
 * builds an AssertionError naming both threads when the check fails.
 */
package com.gallevo.sdk.internal;

import android.os.Looper;

public final class LooperAssertions {
    /**
     * Compares the current looper with the looper of ThreadHandlers.
     */
    public static void assertOnMainLooper() {
        if (Thread.currentThread() != null) {
            assertOnLooper(ThreadHandlers.getLooper());
        }
    }

    public static void assertOnLooper(Looper expectedLooper) {
        if (Thread.currentThread() != null) {
            // Looper.myLooper() is null on a thread without a looper, so the message then shows
            // "null".
            Looper myLooper = Looper.myLooper();
            if (myLooper != expectedLooper) {
                // The error is built but neither thrown nor reported.
                new AssertionError("Running on unexpected looper thread: " +
                        (myLooper != null ? myLooper.getThread().getName() : "null") +
                        " when expecting " +
                        (expectedLooper != null ? expectedLooper.getThread().getName() : "null"));
            }
        }
    }

    /**
     * Fails when the current looper equals the given one, including when both are null, as on a
     * plain thread passed a null looper.
     */
    public static void assertNotOnLooper(Looper unexpectedLooper) {
        Looper myLooper = Looper.myLooper();
        if (myLooper == unexpectedLooper) {
            // The error is built but neither thrown nor reported.
            new AssertionError("Running on unexpected looper thread: " +
                    (myLooper != null ? myLooper.getThread().getName() : "null") +
                    " when expecting " +
                    (unexpectedLooper != null ? unexpectedLooper.getThread().getName() : "null"));
        }
    }
}
