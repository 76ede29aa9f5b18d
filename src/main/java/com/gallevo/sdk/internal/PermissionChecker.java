/*
 * Checks a permission for the calling process in two stages. First comes the platform permission
 * check; then, when AppOpsHelper maps the permission to an op name, the app op is noted for this
 * package. Returns 0 when both pass, -1 when the permission is denied or no package is found, and
 * -2 when noting the op gives anything but 0.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

public final class PermissionChecker {

    public static int checkPermission(Context context, String str) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permissionResult = context.checkPermission(str, myPid, myUid);
        int result = -1;
        if (permissionResult != -1) {
            String opName = AppOpsHelper.permissionToOpName(str);
            if (opName == null) {
                result = 0;
            } else {
                // With no package name on the context, the first package of this UID is used.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return -1;
                    }
                    packageName = packagesForUid[0];
                }
                if (AppOpsHelper.notePermissionOp(context, opName, packageName) == 0) {
                    result = 0;
                } else {
                    result = -2;
                }
            }
        }
        return result;
    }
}
