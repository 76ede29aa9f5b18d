/*
 * Declares per-Context checks of whether a setting is enabled and available.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

public interface SettingsCondition {
    boolean isEnabled(Context context);

    boolean isAvailable(Context context);
}
