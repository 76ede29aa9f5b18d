/*
 * Implements ActivityManager2 with no behavior: start, stop and teardown calls do nothing, and
 * every boolean method returns false, so activity and transition updates always report as not
 * started, not running, unsupported and disabled.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

public final class NoOpListener implements ActivityManager2 {

    @Override
    public boolean startActivityUpdates(Context context) {
        return false;
    }

    @Override
    public boolean startTransitionUpdates(Context context) {
        return false;
    }

    @Override
    public boolean stopTransitionUpdates(Context context) {
        return false;
    }

    @Override
    public void teardownActivityUpdates(Context context) {
    }

    public boolean isRunning(Context context) {
        return false;
    }

    public void start(Context context) {
    }

    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public void stop(Context context) {
    }

    public boolean isEnabled(Context context) {
        return false;
    }
}
