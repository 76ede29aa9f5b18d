package com.gallevo.sdk.internal;

import android.content.Context;

/**
 * Starts nothing and reports every request as failed; stop and teardown do nothing.
 */
public final class NoOpListener implements ActivityManager2 {

    @Override
    public boolean startActivityUpdates(Context context) {
        return false;
    }

    @Override
    public void teardownActivityUpdates(Context context) {
    }

    @Override
    public boolean startTransitionUpdates(Context context) {
        return false;
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public boolean stopTransitionUpdates(Context context) {
        return false;
    }
}
