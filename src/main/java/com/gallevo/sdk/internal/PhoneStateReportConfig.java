package com.gallevo.sdk.internal;

/**
 * Timing of the phone-state reports of DistractedDrivingPhoneStateManager.
 */
public final class PhoneStateReportConfig {
    private PhoneStateReportConfig() {
    }

    /** The longest gap between two reports when the phone state does not change: one minute. */
    public static long getReportIntervalMillis() {
        return 60000L;
    }
}
