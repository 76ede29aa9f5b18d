/*
 * Wraps platform version checks and permission queries for the rest of the SDK. The isAtLeast
 * helpers compare Build.VERSION.SDK_INT with fixed API levels. The permission helpers combine
 * those checks with hasPermission, which treats a check result of 0 as granted and a
 * SecurityException as denied. apiVersion is built once at class load and is reused as the OS
 * version string in debug records.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import runtime.KotlinIntrinsics;

public final class AndroidApi {
    /**
     * Fixed at class load. On a release build it is just the SDK level, e.g. "34". Otherwise the
     * format is level, space, codename, dot, preview level: SDK level 33, codename C and preview
     * level 1 give "33 C.1".
     */
    public static final String apiVersion;

    static {
        // Pre-release builds also carry the codename and, from API 23, the preview SDK level
        StringBuilder sb = new StringBuilder(String.valueOf(Build.VERSION.SDK_INT));
        String codename = Build.VERSION.CODENAME;
        // Release builds report the codename REL, so only pre-release builds take this branch.
        if (!KotlinIntrinsics.areEqual("REL", codename)) {
            sb.append(" ");
            sb.append(codename);
            if (isAtLeastMarshmallow()) {
                sb.append(".");
                sb.append(Build.VERSION.PREVIEW_SDK_INT);
            }
        }
        String api = sb.toString();
        KotlinIntrinsics.checkNotNullExpressionValue(api, "api.toString()");
        apiVersion = api;
    }

    /**
     * Below API 29 the result depends on MobileServicesUtility.isHmsVersionAtLeast911. When that
     * returns false, the answer is true without any check; when it returns true, the vendor
     * permission string must be granted. From API 29 only the platform ACTIVITY_RECOGNITION
     * permission decides.
     */
    public static final boolean hasActivityRecognitionPermission(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        if (!isAtLeastQ()) {
            return !MobileServicesUtility.isHmsVersionAtLeast911(context) || hasPermission(context, "com.huawei.hms.permission.ACTIVITY_RECOGNITION");
        }
        return hasPermission(context, "android.permission.ACTIVITY_RECOGNITION");
    }

    public static final boolean hasFineLocationPermission(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        // Only a result of 0 counts as granted here, as in hasPermission.
        return 0 == PermissionChecker.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Background location is required in addition to fine location only when the device is on API
     * 29 or later and the stored drive detection mode is AUTO_ON. In every other case fine
     * location alone decides. Below API 29 the short-circuit skips reading shared preferences.
     */
    public static final boolean hasLocationPermission(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        return (!isAtLeastQ() || GallevoSharedPreferences.getInstance(context).getDriveDetectionMode() != GallevoDriveDetectionMode.AUTO_ON) ? hasFineLocationPermission(context) : hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && hasPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    /**
     * From API 31 this uses BluetoothPermissionChecker, below that BluetoothPermissionChecker2,
     * and returns isEnabled. hasMotionPermissionGranted makes the same choice but returns
     * isAvailable.
     */
    public static final boolean hasMotionPermission(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        return (isAtLeastS() ? new BluetoothPermissionChecker() : new BluetoothPermissionChecker2()).isEnabled(context);
    }

    public static final boolean hasMotionPermissionGranted(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        return (isAtLeastS() ? new BluetoothPermissionChecker() : new BluetoothPermissionChecker2()).isAvailable(context);
    }

    public static final boolean isAtLeastApi34() {
        return Build.VERSION.SDK_INT >= 34;
    }

    public static final boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static final boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static final boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static final boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static final boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static final boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static final boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /** True when the app targets at least the API level of the device it runs on. */
    public static final boolean isTargetSdkCompatible(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION.SDK_INT;
    }

    public static final boolean isSupported() {
        return true;
    }

    /**
     * From API 28 getLongVersionCode is used, which also carries the major version code in its
     * upper 32 bits. Below that the int versionCode is widened.
     */
    public static final long longVersionCode(android.content.pm.PackageInfo packageInfo) {
        return isAtLeastPie() ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    /**
     * Returns true only when the start call returned without throwing. Nothing is attempted, and
     * false is returned, when ManifestFlags.isForegroundDisabled reports true. An exception from
     * the start call is logged at debug level and not rethrown.
     */
    public static final boolean startForegroundServiceSafely(Context context, Intent intent) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        boolean started = false;
        if (!ManifestFlags.isForegroundDisabled(context)) {
            try {
                // Oreo and later go through startForegroundService, while older versions use
                // plain startService.
                if (isAtLeastOreo()) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                started = true;
            } catch (Exception e) {
                GallevoLogger.logDebugTagged("AndroidApiHelper", "startForegroundService", KotlinIntrinsics.concatMessage(e, "Exception while trying to start the foreground service "), new Object[0]);
            }
        }
        return started;
    }

    /**
     * A check result of 0 means granted. Any other value, or a SecurityException from the check,
     * gives false.
     */
    public static final boolean hasPermission(Context context, String permissionName) {
        try {
            KotlinIntrinsics.checkNotNull(context);
            KotlinIntrinsics.checkNotNull(permissionName);
            return PermissionChecker.checkPermission(context, permissionName) == 0;
        } catch (SecurityException ignored) {
            return false;
        }
    }
}
