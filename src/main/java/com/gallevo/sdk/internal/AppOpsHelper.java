/*
 * Wraps AppOpsManager calls that exist only from API 23 on, with fixed fallbacks on older
 * platforms.
 */
package com.gallevo.sdk.internal;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {
    public static int notePermissionOp(Context context, String op, String proxiedPackageName) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, proxiedPackageName);
        }
        // Below API 23 nothing is noted, and the fixed result 1 is returned.
        return 1;
    }

    public static String permissionToOpName(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return AppOpsManager.permissionToOp(permission);
        }
        // Older platforms have no permission-to-op mapping, so callers get null.
        return null;
    }
}
