package com.gallevo.sdk.internal;

/**
 * Build-time switch that turns device-based geofencing on whatever the app's target SDK; off in
 * this build, so DeviceBasedGeofence applies only through the target-SDK check.
 */
public final class GeofenceFlags {
    private static final boolean ENABLED = false;

    public static boolean isEnabled() {
        return ENABLED;
    }
}
