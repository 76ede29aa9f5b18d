package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;

/**
 * Decides whether motion samples are passed on during an automatically started drive: they feed
 * the event detectors only, so with no detector enabled in the SDK config they are skipped.
 */
public final class MotionFilter {
    private MotionFilter() {}

    public static boolean shouldSkipMotion(Context context) {
        SdkConfig sdkConfig = GallevoSharedPreferences.getInstance(context).getSdkConfig();
        return DetectorSelector.selectDetectors(context, sdkConfig).isEmpty();
    }
}
