/*
 * Sensor component that does nothing: it only checks that the context is non-null, ignores
 * interval changes and never starts.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * No-op implementation of SensorComponent.
 */
public final class NoOpListener2 implements SensorComponent {
    @Override public final void setInterval(long minTime) {}

    @Override public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override public final boolean start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns false to report that the component did not start.
        return false;
    }

    @Override public final void stop(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
