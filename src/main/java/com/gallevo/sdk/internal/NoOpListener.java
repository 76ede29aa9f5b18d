package com.gallevo.sdk.internal;

import android.content.Context;

/**
 * Reports itself unsupported, disabled and never running; start and stop do nothing.
 */
public final class NoOpListener implements ActivityManager2 {

    @Override
    public boolean isRunning(Context context) {
        return false;
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }
}
