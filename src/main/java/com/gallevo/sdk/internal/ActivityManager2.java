package com.gallevo.sdk.internal;

import android.content.Context;

/**
 * An activity recognition client (GMS or HMS): activity updates and activity transition updates,
 * both delivered to a receiver. The start and stop calls return whether a request was made.
 */
public interface ActivityManager2 {
    boolean startActivityUpdates(Context context);

    boolean startTransitionUpdates(Context context);

    boolean stopTransitionUpdates(Context context);

    /** Stops activity updates. */
    void stop(Context context);

    void teardownActivityUpdates(Context context);
}
