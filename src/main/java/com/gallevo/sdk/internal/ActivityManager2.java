package com.gallevo.sdk.internal;

import android.content.Context;

/**
 * An activity-recognition source (Google's UserActivityManager, the HMS OperationHandler, or the
 * NoOpListener): the activity updates and the activity-transition updates it feeds to the SDK.
 */
public interface ActivityManager2 {
    boolean startActivityUpdates(Context context);

    boolean startTransitionUpdates(Context context);

    boolean stopTransitionUpdates(Context context);

    void stop(Context context);

    void teardownActivityUpdates(Context context);
}
