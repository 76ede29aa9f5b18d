/*
 * Holds the device, app and account identifiers that are written as the first line of a log file
 * and sent with uploads. A header is built from the Context and shared preferences, or parsed by
 * fromJson from the JSON line that writeTo produces. withDriver later copies a header and fills in
 * the application and user ids once the SDK is set up internally. getUploadJson adds per-file
 * timestamps, level, uploader and log version. equals and hashCode cover the same nine identifier
 * fields.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.io.IOException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogHeader {
  private final String buildVersion;
  private final String deviceVersion;
  private final String deviceType;
  private final String installationId;
  private final String packageName;
  private final String applicationId;
  private final String driverId;
  private final String userId;
  private final String appVersion;
  /**
   * Set by writeTo to the UTF-8 byte length of the header line plus 2, so a 100-byte line gives
   * 102. It stays 0 until writeTo writes a header.
   */
  private long bytesWritten = 0;

  public LogHeader(Context context) {
    buildVersion = GallevoUtils.sdkVersion();
    deviceVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
    deviceType = Build.MANUFACTURER + "-" + Build.MODEL;
    installationId = DeviceIdUtils.getAndroidId(context);
    packageName = context.getPackageName();

    GallevoSharedPreferences zendPrefs = GallevoSharedPreferences.getInstance(context);
    String uploadApplicationId;
    String uploadDriverId;
    // The application id and user id are filled only when the SDK was set up internally. Otherwise
    // both stay null until withDriver supplies them.
    if (zendPrefs.isSdkSetupInternally()) {
      uploadApplicationId = zendPrefs.getSdkConfigKey();
      uploadDriverId = zendPrefs.getGallevoConfiguration().getDriverId();
    } else {
      uploadDriverId = null;
      uploadApplicationId = null;
    }
    // userId comes from the stored configuration's driver id, while driverId below comes from the
    // preferences' own getDriverId, so the two can differ.
    userId = uploadDriverId;
    String version = "";
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      // Joins versionName and versionCode with an underscore, so "2.3" and 41 give "2.3_41". If
      // the package lookup fails, the version stays empty.
      version = packageInfo.versionName + "_" + packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException keepGoing) {
    }
    appVersion = version;
    applicationId = uploadApplicationId;
    driverId = zendPrefs.getDriverId();
  }

  public static LogHeader fromJson(String json) throws JSONException {
    // An empty string yields null rather than a parse error, but malformed JSON still throws
    // JSONException.
    return json.length() > 0 ? new LogHeader(new JSONObject(json)) : null;
  }

  private LogHeader(JSONObject json) throws JSONException {
    // The five device fields are required and throw if absent, and the rest are read leniently.
    // The three ids turn an absent or empty value back into null, which matches writeTo, where
    // putting a null value leaves the key out. An absent app version comes back as an empty
    // string, not null.
    buildVersion = json.getString(LogHeaderKey.BUILD_VERSION.getKey());
    deviceVersion = json.getString(LogHeaderKey.DEVICE_VERSION.getKey());
    deviceType = json.getString(LogHeaderKey.DEVICE_TYPE.getKey());
    installationId = json.getString(LogHeaderKey.INSTALLATION_ID.getKey());
    packageName = json.getString(LogHeaderKey.PACKAGE_NAME.getKey());
    appVersion = json.optString(LogHeaderKey.APP_VERSION.getKey());
    applicationId = nullIfEmpty(json.optString(LogHeaderKey.APPLICATION_ID.getKey()));
    userId = nullIfEmpty(json.optString(LogHeaderKey.USER_ID.getKey()));
    driverId = nullIfEmpty(json.optString(LogHeaderKey.DRIVER_ID.getKey()));
  }

  private LogHeader(LogHeader header, String appId, String uploadDriverId) {
    // Device and app fields are copied from the given header.
    this.buildVersion = header.buildVersion;
    this.deviceVersion = header.deviceVersion;
    this.deviceType = header.deviceType;
    this.installationId = header.installationId;
    this.packageName = header.packageName;
    this.appVersion = header.appVersion;

    // Application and user ids are taken from the arguments.
    this.applicationId = appId;
    this.userId = uploadDriverId;
    this.driverId = header.driverId;
  }

  public JSONObject getUploadJson(String uploadedBy, int level, long fileStartTimestamp,
      long fileEndTimestamp) {
    // Unlike writeTo, null ids and a null app version are sent as JSONObject.NULL, so every key is
    // present in the upload header. Any JSONException makes the method return null.
    JSONObject localStorageHeaderJson = new JSONObject();
    try {
      localStorageHeaderJson.put(LogHeaderKey.BUILD_VERSION.getKey(), buildVersion);
      localStorageHeaderJson.put(LogHeaderKey.DEVICE_VERSION.getKey(), deviceVersion);
      localStorageHeaderJson.put(LogHeaderKey.DEVICE_TYPE.getKey(), deviceType);
      localStorageHeaderJson.put(LogHeaderKey.INSTALLATION_ID.getKey(), installationId);
      localStorageHeaderJson.put(LogHeaderKey.PACKAGE_NAME.getKey(), packageName);
      localStorageHeaderJson
          .put(LogHeaderKey.APPLICATION_ID.getKey(), applicationId == null ? JSONObject.NULL : applicationId);
      localStorageHeaderJson
          .put(LogHeaderKey.USER_ID.getKey(), userId == null ? JSONObject.NULL : userId);
      localStorageHeaderJson.put(LogHeaderKey.APP_VERSION.getKey(), appVersion == null ? JSONObject.NULL : appVersion);
      localStorageHeaderJson
          .put(LogHeaderKey.DRIVER_ID.getKey(), driverId == null ? JSONObject.NULL : driverId);
      localStorageHeaderJson.put(LogHeaderKey.FILE_START_TIMESTAMP.getKey(), fileStartTimestamp);
      localStorageHeaderJson.put(LogHeaderKey.FILE_END_TIMESTAMP.getKey(), fileEndTimestamp);
      localStorageHeaderJson.put(LogHeaderKey.LEVEL.getKey(), level);
      localStorageHeaderJson.put(LogHeaderKey.UPLOADED_BY.getKey(), uploadedBy);
      localStorageHeaderJson
          .put(LogHeaderKey.LOG_VERSION.getKey(), 1);
    } catch (JSONException e) {
      GallevoLogger.logWarn("LogHeader", "getUploadJson",
          "Exception occurred when trying to convert localStorageHeader to UploadHeader: " + e.getMessage());
      return null;
    }
    return localStorageHeaderJson;
  }

  public void writeTo(Writer writer) throws IOException {
    JSONObject logHeaderJson = new JSONObject();
    try {
      logHeaderJson.put(LogHeaderKey.BUILD_VERSION.getKey(), buildVersion);
      logHeaderJson.put(LogHeaderKey.DEVICE_VERSION.getKey(), deviceVersion);
      logHeaderJson.put(LogHeaderKey.DEVICE_TYPE.getKey(), deviceType);
      logHeaderJson.put(LogHeaderKey.INSTALLATION_ID.getKey(), installationId);
      logHeaderJson.put(LogHeaderKey.PACKAGE_NAME.getKey(), packageName);
      logHeaderJson.put(LogHeaderKey.APPLICATION_ID.getKey(), applicationId);
      logHeaderJson.put(LogHeaderKey.USER_ID.getKey(), userId);
      logHeaderJson.put(LogHeaderKey.DRIVER_ID.getKey(), driverId);
      logHeaderJson.put(LogHeaderKey.APP_VERSION.getKey(), appVersion);
    } catch (JSONException e) {
      GallevoLogger.logDebugTagged("LogHeader", "getJson",
          "Exception occurred when trying to convert SdkLog to JSON: " + e.getMessage());
      logHeaderJson = null;
    }
    if (logHeaderJson != null) {
      // Newlines inside values are replaced by spaces so the header fits on the single line that
      // the '\n' below ends.
      String sdkLogString = logHeaderJson.toString().replace('\n', ' ');
      writer.write(sdkLogString);
      writer.write('\n');
      bytesWritten = sdkLogString.getBytes(kotlin.text.Charsets.UTF_8).length + 2;
    }
  }

  /**
   * optString returns an empty string for an absent key, so this maps both absent and empty to
   * null. s must not be null.
   */
  private String nullIfEmpty(String s) {
    return s.isEmpty() ? null : s;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LogHeader that = (LogHeader) o;

    // The five device fields are compared without null checks, while the ids and app version may
    // be null on either side.
    if (!buildVersion.equals(that.buildVersion)) return false;
    if (!deviceVersion.equals(that.deviceVersion)) return false;
    if (!deviceType.equals(that.deviceType)) return false;
    if (!installationId.equals(that.installationId)) return false;
    if (!packageName.equals(that.packageName)) return false;
    if (applicationId != null ? !applicationId.equals(that.applicationId) : that.applicationId != null)
      return false;
    if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
    if (appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null) return false;
    return driverId != null ? driverId.equals(that.driverId) : that.driverId == null;
  }

  /**
   * Hashes the same nine fields that equals compares, so equal headers hash equally.
   */
  @Override public int hashCode() {
    int result = buildVersion != null ? buildVersion.hashCode() : 0;
    result = 31 * result + (deviceVersion != null ? deviceVersion.hashCode() : 0);
    result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
    result = 31 * result + (installationId != null ? installationId.hashCode() : 0);
    result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
    result = 31 * result + (applicationId != null ? applicationId.hashCode() : 0);
    result = 31 * result + (driverId != null ? driverId.hashCode() : 0);
    result = 31 * result + (userId != null ? userId.hashCode() : 0);
    result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
    return result;
  }

  /**
   * Returns the given header unchanged if it already has an application id or the SDK is not set
   * up internally. Otherwise it returns a copy that uses the stored config key as application id
   * and the configuration's driver id as user id.
   */
  public static LogHeader withDriver(Context context, LogHeader header) {
    if (header.applicationId != null) {
      return header;
    }
    GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
    if (!gallevoSharedPreferences.isSdkSetupInternally()) {
      return header;
    }
    return new LogHeader(header, gallevoSharedPreferences.getSdkConfigKey(), gallevoSharedPreferences.getGallevoConfiguration().getDriverId());
  }

  /**
   * These strings are the JSON keys that writeTo writes and fromJson reads, so renaming one stops
   * existing header lines from parsing. FILE_START_TIMESTAMP uses the plain key "timestamp".
   */
  public enum LogHeaderKey {
    BUILD_VERSION("build_version"),
    DEVICE_VERSION("device_version"),
    DEVICE_TYPE("device_type"),
    INSTALLATION_ID("installation_id"),
    PACKAGE_NAME("package_name"),
    APPLICATION_ID("application_id"),
    UPLOADED_BY("uploaded_by"),
    DRIVER_ID("driver_id"),
    LEVEL("level"),
    FILE_START_TIMESTAMP("timestamp"),
    FILE_END_TIMESTAMP("timestamp_end"),
    APP_VERSION("app_version"),
    LOG_VERSION("log_version"),
    USER_ID("user_id");

    private final String key;

    LogHeaderKey(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }
}
