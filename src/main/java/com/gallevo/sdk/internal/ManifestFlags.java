/*
 * Reads SDK switches and a proxy URL from the host app's manifest metadata, querying the package
 * manager on first use and caching each answer in a static field. A missing metadata bundle, a
 * missing key or a failed package lookup all give false, or null for the URL.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ManifestFlags {
  /**
   * Null in these fields means the flag has not been read yet; once set, the boolean flags are
   * never re-read for the rest of the process.
   */
  private static Boolean foregroundDisabled;
  private static Boolean uploadDisabled;
  private static Boolean mockDriveEnabled;
  private static String proxyUrl;

  public static boolean isForegroundDisabled(Context context) {
    if (foregroundDisabled == null) {
      try {
        ApplicationInfo info =
            context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // False both when the app has no metadata bundle and when the key is absent; for example,
        // no bundle gives false through the && short circuit.
        foregroundDisabled =
            info.metaData != null
                && info.metaData.getBoolean("com.gallevo.sdk.disable_foreground", false);
      } catch (PackageManager.NameNotFoundException nnf) {
        // Treated like an absent key, and cached, so the lookup is not retried.
        foregroundDisabled = false;
      }
    }
    return foregroundDisabled;
  }

  public static String getProxyUrl(Context context) {
    if (proxyUrl == null) {
      try {
        ApplicationInfo info =
            context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // An absent key leaves this null, and since null also means "not yet read", every later
        // call repeats the package manager lookup.
        proxyUrl =
            info.metaData != null
                ? info.metaData.getString("com.gallevo.sdk.proxy_url", null)
                : null;
      } catch (PackageManager.NameNotFoundException nnf) {
        proxyUrl = null;
      }
    }
    return proxyUrl;
  }

  public static boolean isUploadDisabled(Context context) {

    if (uploadDisabled == null) {
      try {
        ApplicationInfo info =
            context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        uploadDisabled =
            info.metaData != null
                && info.metaData.getBoolean("com.gallevo.sdk.disable_upload", false);
      } catch (PackageManager.NameNotFoundException nnf) {
        uploadDisabled = false;
      }
    }
    return uploadDisabled;
  }

  public static boolean isMockDriveEnabled(Context context) {

    if (mockDriveEnabled == null) {
      try {
        ApplicationInfo info =
            context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // Same lookup pattern as the other flags, reading a separate key for the mock mode switch.
        mockDriveEnabled =
            info.metaData != null
                && info.metaData.getBoolean("com.gallevo.sdk.testing.enable_mock_drive", false);
      } catch (PackageManager.NameNotFoundException nnf) {
        mockDriveEnabled = false;
      }
    }
    return mockDriveEnabled;
  }
}
