/*
 * Keeps the SDK's persisted state in one private SharedPreferences file and caches most values in
 * fields of a single process-wide instance. getInstance must run before any accessor, because it
 * opens the file, moves old values out of the app's default preferences once, and turns a JSON SDK
 * config into its Base64 binary form. Accessors store values as strings under PreferenceKey names:
 * getters parse the stored text lazily into the cache fields, and setters update the field and
 * write through with apply. reset drops only the cached fields, while clearPreferences and
 * clearPreferencesKeepingUserData also erase the stored file.
 */
package com.gallevo.sdk.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.gallevo.sdk.GallevoBroadcastReceiver;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoIssueType;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.GallevoSettingError;
import com.gallevo.sdk.GallevoSettingWarning;
import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.internal.AuthStatus;
import com.gallevo.sdk.internal.AutoTrackingPauseState;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DailyBusinessHoursSchedule;
import com.gallevo.sdk.internal.InsurancePeriod;
import com.gallevo.sdk.internal.ClientLogLevel;
import com.gallevo.sdk.internal.ManifestFlags;
import com.gallevo.sdk.internal.SdkConfig;
import com.gallevo.sdk.internal.CleanupConfigParser;
import com.gallevo.sdk.internal.MemoryTransport;
import com.gallevo.sdk.internal.SdkKey;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.TripInfo;
import com.gallevo.sdk.internal.VehicleType;
import com.gallevo.sdk.internal.GallevoAuthenticateResponse;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.services.ConstraintType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import protocol.BinaryStructProtocol;

/**
 * The private constructor and the one static instance mean every caller shares one cache. The
 * synchronized instance methods serialize work on that instance's monitor, and the static reset
 * and getInstance lock the class object instead.
 */
public final class GallevoSharedPreferences extends PreferencesBase {

  private static final String TAG = "GallevoSharedPreferences";

  /**
   * Created eagerly when the class loads, but its preferences field stays null until getInstance
   * supplies a Context, so readPreference and putPreference throw NullPointerException if called
   * before that.
   */
  private static final GallevoSharedPreferences instance = new GallevoSharedPreferences();

  /**
   * Set once by getInstance; because of the null check there, any Context passed on later calls is
   * ignored.
   */
  private SharedPreferences preferences;

  private String sessionId;

  private String trackingId;

  /**
   * -1 is the not-loaded marker: getGallevoConfigVersion reads storage while the field holds it,
   * so a stored version of -1 is re-read on every call.
   */
  private int gallevoConfigVersion = -1;

  /**
   * Boxed cache fields such as this use null for not yet read; their getters read and parse the
   * stored string when they find null, and reset sets them back to null.
   */
  private Long feedbackTimestamp;

  /**
   * Uses -1 rather than null as its not-loaded marker, so a stored value of -1 is read from
   * storage again on each call.
   */
  private long lastSdkMetricTimestamp = -1;

  private Long lastUploadJobTimestamp;

  private Long lastAuthenticationSuccessTimestamp;

  private Long lastResetConnectionsTimestamp;

  private Long lastSdkHealthTimestamp;

  private Long firstAuthenticationFailureTimestamp;

  private Long lastGeofenceAdditionTimestamp;

  private Long debugTimestamp;

  private String pauseReason;

  /**
   * Written by its setter and by reset, but the getter reads storage on each call and falls back
   * to this field only when the stored text is null or empty.
   */
  private Long pausedAtTimestamp;

  private Long pausedTillTimestamp;

  private Long lastBusinessHoursPollTimestamp;

  /**
   * Parsed form of the stored schedule JSON, kept so BusinessHours.parseShifts runs only once per
   * load.
   */
  private DailyBusinessHoursSchedule businessHoursSchedule;

  private String driverId;

  /**
   * Class resolved from the stored fully qualified name by getAppIntentService; null means not
   * resolved yet.
   */
  private Class<? extends GallevoBroadcastReceiver> appIntentService;

  private Class<? extends GallevoNotificationProvider> notificationProviderClass;

  /**
   * Cached result of isPermissionOrProviderSet; setNotificationProviderClass and reset set it to
   * null so it is worked out again.
   */
  private Boolean permissionOrProviderSet;

  /**
   * Cached result of isAppIntentServiceValid; setAppIntentService and reset set it to null so it
   * is worked out again.
   */
  private Boolean appIntentServiceValid;

  private Boolean isSdkSetupInternally;

  private Boolean isSdkSetupExternally;

  private Boolean partialTripExists;

  private Boolean locationPermissionState;

  private String lastSavedDriverKey;

  /**
   * Decoded bytes of the Base64 binary SDK config, kept beside the parsed sdkConfig so neither the
   * decode nor the parse repeats.
   */
  private byte[] sdkConfigBytes;

  /**
   * Parsed config, built from sdkConfigBytes by CleanupConfigParser.fromBinary; setBinarySdkConfig
   * and getSdkConfig keep it in step with the bytes.
   */
  private SdkConfig sdkConfig;

  private InsurancePeriod insurancePeriod;

  private Boolean lastPowerSaverModeStatus;

  /**
   * Parsed lists whose stored form is a comma-terminated list of issue type names; see
   * setLastSettingsErrors.
   */
  private List<GallevoSettingError> lastSettingsErrors;

  private List<GallevoSettingWarning> lastSettingsWarnings;

  private String connectedBluetoothStereoVehicleId;

  /**
   * Holds the VehicleType constant name; getCurrentVehicleType converts it with valueOf on each
   * call.
   */
  private String currentVehicleType;

  private String internalDriverAttributes;

  /**
   * JSON text for the Bluetooth and post-trip fields is cached as a string, and the getters parse
   * a new JSONObject from it on every call.
   */
  private String activeBluetoothDevices;

  private String generatedBluetoothDeviceIds;

  private String postTripAnalysisStatus;

  private String lastTripWithVehicleTag;

  private String lastTripWithoutVehicleTag;

  private String sdkInstallationInfo;

  /**
   * 0 doubles as the not-loaded marker, so a stored counter of 0 is read from storage again each
   * time its getter runs.
   */
  private int logGeneratedIdCounter = 0;

  private int logUploadIdCounter = 0;

  /**
   * Private so the static instance above is the only object of this class.
   */
  private GallevoSharedPreferences() {
    super();
  }

  /*
   * Clears all cached values; the stored preferences are left untouched.
   */
  public static synchronized void reset() {
    // Primitive caches go back to their -1 sentinel; the preferences field is left as it is, so
    // the instance stays bound to its file and the next getters read from it.
    instance.gallevoConfigVersion = -1;
    instance.lastSdkMetricTimestamp = -1;

    instance.driverId = null;
    instance.sdkConfig = null;
    instance.lastAuthenticationSuccessTimestamp = null;
    instance.lastSdkHealthTimestamp = null;
    instance.firstAuthenticationFailureTimestamp = null;
    instance.lastGeofenceAdditionTimestamp = null;
    instance.insurancePeriod = null;
    instance.debugTimestamp = null;
    instance.appIntentService = null;
    instance.sessionId = null;
    instance.lastSavedDriverKey = null;
    instance.trackingId = null;
    instance.feedbackTimestamp = null;

    instance.notificationProviderClass = null;

    instance.isSdkSetupInternally = null;
    instance.isSdkSetupExternally = null;

    instance.appIntentServiceValid = null;
    instance.permissionOrProviderSet = null;

    instance.lastUploadJobTimestamp = null;

    instance.partialTripExists = null;
    instance.lastPowerSaverModeStatus = null;
    instance.lastResetConnectionsTimestamp = null;
    instance.locationPermissionState = null;
    instance.lastSettingsErrors = null;
    instance.lastSettingsWarnings = null;
    instance.sdkConfigBytes = null;

    instance.connectedBluetoothStereoVehicleId = null;

    instance.internalDriverAttributes = null;

    instance.currentVehicleType = null;

    instance.activeBluetoothDevices = null;

    instance.generatedBluetoothDeviceIds = null;

    instance.lastTripWithVehicleTag = null;

    instance.lastTripWithoutVehicleTag = null;

    instance.postTripAnalysisStatus = null;

    // The three pause fields get -1 rather than null; their getters read storage first anyway and
    // return this -1 only when nothing is stored.
    instance.pausedTillTimestamp = -1L;

    instance.pausedAtTimestamp = -1L;

    instance.lastBusinessHoursPollTimestamp = -1L;

    instance.businessHoursSchedule = null;

    instance.pauseReason = null;

    instance.sdkInstallationInfo = null;

    // Counters return to 0, the marker that makes their getters read the stored counter again.
    instance.logGeneratedIdCounter = 0;

    instance.logUploadIdCounter = 0;
  }

  /**
   * Only the first call does any work: it opens the SDK file, runs the one-time migration and
   * converts a JSON config to binary. Later calls return the same instance whatever Context they
   * pass.
   */
  public static synchronized GallevoSharedPreferences getInstance(Context applicationContext) {

    if (instance.preferences == null) {
      final String gallevoSharedPrefs = "com.gallevo.sdk._prefs";
      final SharedPreferences sharedPreferences =
          applicationContext.getSharedPreferences(gallevoSharedPrefs, Context.MODE_PRIVATE);

      // The migrated flag is the one value written with putBoolean instead of as a string, and it
      // keeps the migration below from running again on this file.
      boolean migrated = sharedPreferences.getBoolean(PreferenceKey.MIGRATED.getValue(), false);
      if (!migrated) {

        // Move values from the app's default preferences into the SDK's own file
        final String legacySharedPrefs = applicationContext.getPackageName() + "_preferences";
        final SharedPreferences legacyPreferences =
            applicationContext.getSharedPreferences(legacySharedPrefs, Context.MODE_PRIVATE);

        SharedPreferences.Editor writeEditor = sharedPreferences.edit();
        // When the legacy file holds no configuration there is nothing to move, so only the flag
        // is set and the legacy file is not touched.
        if (!legacyPreferences.contains(PreferenceKey.GALLEVO_CONFIGURATION.getValue())) {
          writeEditor.putBoolean(PreferenceKey.MIGRATED.getValue(), true);
          writeEditor.apply();

        } else {
          SharedPreferences.Editor deleteEditor = legacyPreferences.edit();
          // Only keys in MIGRATABLE_KEYS are copied. Each string value goes into the new file and
          // the key is then queued for removal from the legacy file, even when its value was null;
          // a non-string value throws ClassCastException before the remove, so such a key stays in
          // the legacy file.
          for (PreferenceKey key : MIGRATABLE_KEYS) {
            try {
              String value = legacyPreferences.getString(key.getValue(), null);
              if (value != null) {
                writeEditor.putString(key.getValue(), value);
              }
              deleteEditor.remove(key.getValue());

            } catch (ClassCastException e) {
              // stored value is not a string; skip it
            }
          }
          // These legacy keys are deleted without being copied.
          for (LegacyPreferenceKey key : LegacyPreferenceKey.values()) {
            deleteEditor.remove(key.getValue());
          }
          // The flag and the copied values share one editor and are applied together; the legacy
          // deletions are applied after that.
          writeEditor.putBoolean(PreferenceKey.MIGRATED.getValue(), true);
          writeEditor.apply();
          deleteEditor.apply();
        }
      }
      // Assigned before the conversion below because setBinarySdkConfig and putPreference both
      // write through this field.
      instance.preferences = sharedPreferences;

      // The conversion runs only when a JSON config exists and no binary config does; once it
      // succeeds the JSON key is removed, so later starts skip it.
      String sdkConfigJson = sharedPreferences.getString(PreferenceKey.GALLEVO_SDK_CONFIG.getValue(), null);
      if ((sharedPreferences.getString(PreferenceKey.GALLEVO_BINARY_SDK_CONFIG.getValue(), null) == null)
          && (sdkConfigJson != null)) {
        SdkConfig sdkConfig = CleanupConfigParser.fromJson(sdkConfigJson);
        // A JSON string that does not parse is logged and left stored, so the conversion is tried
        // again the next time a process first calls getInstance.
        if (sdkConfig == null) {
          GallevoLogger.logDebugTagged(
              TAG, "migrateSdkConfig", "Cannot build sdk config from string");
        } else {
          // Serialize the parsed config into its binary form
          byte[] binarySdkConfig;
          // The in-memory protocol's writes cannot fail.
          MemoryTransport transport = new MemoryTransport();
          // Serializes the struct into the MemoryTransport's buffer through the binary protocol.
          sdkConfig.write(new BinaryStructProtocol(transport));
          byte[] written = transport.buffer.readByteArray();
          // The buffer's bytes are copied into an array of exactly written.length elements, which
          // becomes the stored config.
          byte[] copy = new byte[written.length];
          System.arraycopy(written, 0, copy, 0, written.length);
          binarySdkConfig = copy;
          // The JSON key below is removed once the binary form is stored.
          instance.setBinarySdkConfig(binarySdkConfig);
          // setBinarySdkConfig has already parsed the bytes back into the cached sdkConfig and set
          // the logger level from it.
          instance.preferences.edit().remove(PreferenceKey.GALLEVO_SDK_CONFIG.getValue()).apply();
        }
      }

    }
    return instance;
  }

  /**
   * Acts only when the response came from the network with status OK; any other response leaves
   * everything unchanged. On success it stores the binary config, which also reparses it and sets
   * the log level, marks config version 3, records the success time in storage and cache, and sets
   * the first-failure time to -1, the same value its getter returns when nothing is stored.
   */
  public final synchronized void handleAuthenticationResult(
      final GallevoAuthenticateResponse authenticateResponse) {

    if (authenticateResponse.isNetworkResponse
        && authenticateResponse.sdkAuthStatusCode == AuthStatus.OK) {
      setBinarySdkConfig(authenticateResponse.sdkConfig);
      setGallevoConfigVersion(3);

      final Long now = TimeSource.now();
      putPreference(
          PreferenceKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP, now.toString());
      lastAuthenticationSuccessTimestamp = now;
      setFirstAuthenticationFailureTimestamp(-1L);
    }
  }

  /**
   * Parses the stored decimal text once and caches it. With nothing stored it returns -1 and
   * leaves the cache null, so the next call reads storage again; text that is not a number makes
   * Long.parseLong throw NumberFormatException.
   */
  public final synchronized Long getLastAuthenticationSuccessTimestamp() {
    if (lastAuthenticationSuccessTimestamp == null) {
      String lastAuthenticationSuccessTs =
          readPreference(PreferenceKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP);
      if (lastAuthenticationSuccessTs != null) {
        lastAuthenticationSuccessTimestamp = Long.parseLong(lastAuthenticationSuccessTs);
      }
    }
    return lastAuthenticationSuccessTimestamp == null ? -1L : lastAuthenticationSuccessTimestamp;
  }

  /**
   * Boolean.parseBoolean gives true only for "true" in any letter case, so other stored text reads
   * as false; with nothing stored the result is false and the cache stays null.
   */
  public final synchronized boolean isLastPowerSaverModeStatus() {
    if (lastPowerSaverModeStatus == null) {
      String status =
          readPreference(PreferenceKey.LAST_POWER_SAVER_MODE_STATUS);
      if (status != null) {
        lastPowerSaverModeStatus = Boolean.parseBoolean(status);
      }
    }
    return lastPowerSaverModeStatus == null ? false : lastPowerSaverModeStatus;
  }

  public final synchronized void setLastPowerSaverModeStatus(boolean status) {
    lastPowerSaverModeStatus = status;
    putPreference(
        PreferenceKey.LAST_POWER_SAVER_MODE_STATUS, String.valueOf(status));
  }

  /**
   * Not cached: reads and parses the stored text on each call, returning -1 when it is absent.
   */
  public final synchronized long getLastLameDuckWatermarkTimestamp() {
    final String timestamp =
        readPreference(PreferenceKey.LAST_LAME_DUCK_WATERMARK_TIMESTAMP);

    if (timestamp != null) {
      return Long.parseLong(timestamp);
    }

    return -1;
  }

  public final synchronized void setLastLameDuckWatermarkTimestamp(long timestamp) {
    putPreference(PreferenceKey.LAST_LAME_DUCK_WATERMARK_TIMESTAMP,
        String.valueOf(timestamp));
  }

  /**
   * Same lazy pattern as getLastAuthenticationSuccessTimestamp: parse once, -1 when nothing is
   * stored.
   */
  public final synchronized long getLastResetConnectionsTimestamp() {

    if (lastResetConnectionsTimestamp == null) {
      String lastResetConnectionsTs =
          readPreference(PreferenceKey.LAST_RESET_CONNECTIONS_TIMESTAMP);

      if (lastResetConnectionsTs != null) {
        lastResetConnectionsTimestamp = Long.parseLong(lastResetConnectionsTs);
      }
    }

    return lastResetConnectionsTimestamp == null ? -1 : lastResetConnectionsTimestamp;
  }

  public final synchronized void setLastResetConnectionsTimestamp(long value) {
    lastResetConnectionsTimestamp = value;
    putPreference(
        PreferenceKey.LAST_RESET_CONNECTIONS_TIMESTAMP, String.valueOf(value));
  }

  /**
   * Same lazy pattern: the stored text is parsed once and -1 stands for nothing stored.
   */
  public final synchronized long getLastSdkHealthTimestamp() {

    if (lastSdkHealthTimestamp == null) {
      String lastCleanupJobTs = readPreference(PreferenceKey.LAST_SDK_HEALTH_TIMESTAMP);

      if (lastCleanupJobTs != null) {
        lastSdkHealthTimestamp = Long.parseLong(lastCleanupJobTs);
      }
    }

    return lastSdkHealthTimestamp == null ? -1 : lastSdkHealthTimestamp;
  }

  public final synchronized void setLastSdkHealthTimestamp(long value) {
    lastSdkHealthTimestamp = value;
    putPreference(
        PreferenceKey.LAST_SDK_HEALTH_TIMESTAMP, String.valueOf(value));
  }

  /**
   * Because -1 is both the result for nothing stored and the not-loaded marker, this reads storage
   * on every call until some other value has been set or loaded.
   */
  public final synchronized long getLastSdkMetricTimestamp() {
    if (lastSdkMetricTimestamp == -1) {
      String lastMetricsJobTs = readPreference(PreferenceKey.LAST_SDK_METRIC_TIMESTAMP);
      if (lastMetricsJobTs != null) {
        lastSdkMetricTimestamp = Long.parseLong(lastMetricsJobTs);
      }
    }
    return lastSdkMetricTimestamp;
  }

  public final synchronized void setLastSdkMetricTimestamp(long value) {
    lastSdkMetricTimestamp = value;
    putPreference(
        PreferenceKey.LAST_SDK_METRIC_TIMESTAMP, String.valueOf(value));
  }

  /**
   * Same lazy pattern: parsed once, -1 when nothing is stored.
   */
  public final synchronized long getLastUploadJobTimestamp() {
    if (lastUploadJobTimestamp == null) {
      String lastUploadJobTs = readPreference(PreferenceKey.LAST_UPLOAD_JOB_TIMESTAMP);

      if (lastUploadJobTs != null) {
        lastUploadJobTimestamp = Long.parseLong(lastUploadJobTs);
      }
    }

    return lastUploadJobTimestamp == null ? -1 : lastUploadJobTimestamp;
  }

  public final synchronized void setLastUploadJobTimestamp(long value) {
    lastUploadJobTimestamp = value;
    putPreference(
        PreferenceKey.LAST_UPLOAD_JOB_TIMESTAMP, String.valueOf(value));
  }

  /**
   * SharedPreferences treats putString with a null value as removing the key, so a null id clears
   * the stored tracking id.
   */
  public final synchronized void setTrackingId(String trackingId) {
    this.trackingId = trackingId;
    putPreference(PreferenceKey.TRACKING_ID, trackingId);
  }

  /**
   * While the cache is null, including after reset, each call reads storage; if storage also has
   * nothing, every call reads again and returns null.
   */
  public final synchronized String getTrackingId() {
    if (trackingId == null) {
      trackingId = readPreference(PreferenceKey.TRACKING_ID);
    }
    return trackingId;
  }

  /**
   * Not cached: reads and parses storage on each call, -1 when absent.
   */
  public final synchronized long getLastCleanupJobTimestamp() {

    String lastCleanupJobTs = readPreference(PreferenceKey.LAST_CLEANUP_JOB_TIMESTAMP);

    if (lastCleanupJobTs != null) {
      return Long.parseLong(lastCleanupJobTs);
    }

    return -1;
  }

  public final synchronized void setLastCleanupJobTimestamp(long value) {
    putPreference(
        PreferenceKey.LAST_CLEANUP_JOB_TIMESTAMP, String.valueOf(value));
  }

  /**
   * Not cached, like the cleanup timestamp: -1 when nothing is stored.
   */
  public final synchronized long getLastKillSwitchPollerTimestamp() {
    String lastKillSwitchPollerTs = readPreference(PreferenceKey.LAST_KILL_SWITCH_POLLER_TIMESTAMP);
    return lastKillSwitchPollerTs != null ? Long.parseLong(lastKillSwitchPollerTs) : -1;
  }

  public final synchronized void setLastKillSwitchPollerTimestamp(long value) {
    putPreference(
        PreferenceKey.LAST_KILL_SWITCH_POLLER_TIMESTAMP,
        String.valueOf(value));
  }

  /**
   * Unlike the long timestamp getters, returns null instead of -1 when nothing is stored.
   */
  public final synchronized Long getFeedbackTimestamp() {
    if (feedbackTimestamp == null) {
      String feedbackTimestampStr = readPreference(PreferenceKey.FEEDBACK_TIMESTAMP);
      if (feedbackTimestampStr == null) {
        return null;
      }
      feedbackTimestamp = Long.parseLong(feedbackTimestampStr);
    }
    return feedbackTimestamp;
  }

  /**
   * A null value removes the stored key; the cache is updated after the write.
   */
  public final synchronized void setFeedbackTimestamp(Long value) {
    if (value == null) {
      putPreference(PreferenceKey.FEEDBACK_TIMESTAMP, null);
    } else {
      putPreference(PreferenceKey.FEEDBACK_TIMESTAMP, value.toString());
    }

    feedbackTimestamp = value;
  }

  /**
   * Reads storage only while the cache is 0; a stored counter such as "12" is parsed once and
   * kept, and Integer.parseInt throws NumberFormatException for non-numeric text.
   */
  public final synchronized int getLogGeneratedIdCounter() {
    if (logGeneratedIdCounter == 0) {
      String logGeneratedId = readPreference(PreferenceKey.LOG_GENERATED_ID_COUNTER);
      if (logGeneratedId != null) {
        logGeneratedIdCounter = Integer.parseInt(logGeneratedId);
      }
    }
    return logGeneratedIdCounter;
  }

  /**
   * Updates the cache first, then stores the decimal text, for example 12 becomes "12".
   */
  public final synchronized void setLogGeneratedIdCounter(int counter) {
    logGeneratedIdCounter = counter;
    putPreference(PreferenceKey.LOG_GENERATED_ID_COUNTER, String.valueOf(counter));
  }

  /**
   * Same pattern as getLogGeneratedIdCounter, under its own key.
   */
  public final synchronized int getLogUploadIdCounter() {
    if (logUploadIdCounter == 0) {
      String logUploadId = readPreference(PreferenceKey.LOG_UPLOAD_ID_COUNTER);
      if (logUploadId != null) {
        logUploadIdCounter = Integer.parseInt(logUploadId);
      }
    }
    return logUploadIdCounter;
  }

  public final synchronized void setLogUploadIdCounter(int counter) {
    logUploadIdCounter = counter;
    putPreference(PreferenceKey.LOG_UPLOAD_ID_COUNTER, String.valueOf(counter));
  }

  /**
   * Only nothing stored yields null. Any stored text other than the exact name User maps to
   * BusinessHours, for example "user" in lower case does not equal "User" and so returns
   * BusinessHours.
   */
  public final synchronized AutoTrackingPauseState getPauseReason() {
    if (pauseReason == null) {
      pauseReason = readPreference(PreferenceKey.PAUSE_REASON);
    }
    if (pauseReason == null) {
      return null;
    }
    if (pauseReason.equals(AutoTrackingPauseState.User.name())) {
      return AutoTrackingPauseState.User;
    } else {
      return AutoTrackingPauseState.BusinessHours;
    }
  }

  /**
   * Stores the constant name, or removes the key for null; the cache holds the same name string.
   */
  public final synchronized void setPauseReason(AutoTrackingPauseState value) {
    pauseReason = value != null ? value.name() : null;
    putPreference(PreferenceKey.PAUSE_REASON, pauseReason);
  }

  /**
   * Reads storage on every call. TextUtils.isEmpty treats null and "" alike, and in that case the
   * cached field is returned, or -1 when the field is null.
   */
  public final synchronized Long getPausedAtTimestamp() {
    String pausedAtTs = readPreference(PreferenceKey.PAUSED_AT_TIMESTAMP);
    if (!TextUtils.isEmpty(pausedAtTs)) {
      pausedAtTimestamp = Long.parseLong(pausedAtTs);
    }
    return pausedAtTimestamp == null ? -1 : pausedAtTimestamp;
  }

  /**
   * value.toString() throws NullPointerException for null, so a value is required; the cache is
   * assigned before the write.
   */
  public final synchronized void setPausedAtTimestamp(Long value) {
    pausedAtTimestamp = value;
    putPreference(PreferenceKey.PAUSED_AT_TIMESTAMP, value.toString());
  }

  /**
   * Same as getPausedAtTimestamp: storage first, then the field, then -1.
   */
  public final synchronized Long getPausedTillTimestamp() {
    String pausedTillTs = readPreference(PreferenceKey.PAUSED_TILL_TIMESTAMP);
    if (!TextUtils.isEmpty(pausedTillTs)) {
      pausedTillTimestamp = Long.parseLong(pausedTillTs);
    }
    return pausedTillTimestamp == null ? -1 : pausedTillTimestamp;
  }

  /**
   * Same rules as setPausedAtTimestamp: a non-null value is required.
   */
  public final synchronized void setPausedTillTimestamp(Long value) {
    pausedTillTimestamp = value;
    putPreference(PreferenceKey.PAUSED_TILL_TIMESTAMP, value.toString());
  }

  /**
   * Same storage-first pattern as the pause timestamps, -1 when nothing is known.
   */
  public final synchronized Long getLastBusinessHoursPollTimestamp() {
    String lastBusinessHoursPollTs = readPreference(PreferenceKey.LAST_BUSINESS_HOURS_POLL_TIMESTAMP);
    if (!TextUtils.isEmpty(lastBusinessHoursPollTs)) {
      lastBusinessHoursPollTimestamp = Long.parseLong(lastBusinessHoursPollTs);
    }
    return lastBusinessHoursPollTimestamp == null ? -1 : lastBusinessHoursPollTimestamp;
  }

  /**
   * A non-null value is required, as with the pause timestamp setters.
   */
  public final synchronized void setLastBusinessHoursPollTimestamp(Long value) {
    lastBusinessHoursPollTimestamp = value;
    putPreference(PreferenceKey.LAST_BUSINESS_HOURS_POLL_TIMESTAMP, value.toString());
  }

  /**
   * Parses the stored JSON once with BusinessHours.parseShifts and keeps the result; a null parse
   * result leaves the cache null, so the next call parses again.
   */
  public final synchronized DailyBusinessHoursSchedule getBusinessHoursSchedule() {
    if (businessHoursSchedule == null) {
      String businessHoursScheduleJson = readPreference(PreferenceKey.DAILY_BUSINESS_HOURS_SCHEDULE);
      if (businessHoursScheduleJson != null) {
        businessHoursSchedule = BusinessHours.parseShifts(businessHoursScheduleJson);
      }
    }
    return businessHoursSchedule;
  }

  /**
   * Not cached: returns the raw stored JSON text, or null.
   */
  public final synchronized String getDailyBusinessHoursScheduleJson() {
    return readPreference(PreferenceKey.DAILY_BUSINESS_HOURS_SCHEDULE);
  }

  /**
   * Returns the raw stored JSON, the same text as getDailyBusinessHoursScheduleJson.
   */
  public final synchronized String getBusinessHours() {
    return getDailyBusinessHoursScheduleJson();
  }

  /**
   * Parses before writing, so if parseShifts throws, neither cache nor storage changes; a null
   * JSON string is passed to parseShifts and then removes the key.
   */
  public final synchronized void setDailyBusinessHoursSchedule(String businessHoursScheduleJson) {
    businessHoursSchedule = BusinessHours.parseShifts(businessHoursScheduleJson);
    putPreference(PreferenceKey.DAILY_BUSINESS_HOURS_SCHEDULE, businessHoursScheduleJson);
  }

  /**
   * Caches the JSON text rather than a TripInfo, and runs TripInfo.fromJsonString on it at each
   * call; null when nothing is stored.
   */
  public final synchronized TripInfo getLastTripWithVehicleTag() {
    if (lastTripWithVehicleTag == null) {
      String tripInfo = readPreference(PreferenceKey.LAST_TRIP_WITH_VEHICLE_TAG);
      if (tripInfo == null) {
        return null;
      }

      lastTripWithVehicleTag = tripInfo;
    }

    return TripInfo.fromJsonString(lastTripWithVehicleTag);
  }

  /**
   * A null trip clears the cache and removes the stored key; otherwise the text from
   * TripInfo.toJsonString becomes both the cache and the stored value.
   */
  public final synchronized void setLastTripWithVehicleTag(final TripInfo tripInfo) {

    if (tripInfo == null) {
      lastTripWithVehicleTag = null;
    } else {
      lastTripWithVehicleTag = TripInfo.toJsonString(tripInfo);
    }
    putPreference(PreferenceKey.LAST_TRIP_WITH_VEHICLE_TAG, lastTripWithVehicleTag);
  }

  /**
   * Same scheme as getLastTripWithVehicleTag, under its own key and cache field.
   */
  public final synchronized TripInfo getLastTripWithoutVehicleTag() {
    if (lastTripWithoutVehicleTag == null) {
      String tripInfo = readPreference(PreferenceKey.LAST_TRIP_WITHOUT_VEHICLE_TAG);
      if (tripInfo == null) {
        return null;
      }

      lastTripWithoutVehicleTag = tripInfo;
    }

    return TripInfo.fromJsonString(lastTripWithoutVehicleTag);
  }

  /**
   * Same as setLastTripWithVehicleTag, under its own key.
   */
  public final synchronized void setLastTripWithoutVehicleTag(final TripInfo tripInfo) {

    if (tripInfo == null) {
      lastTripWithoutVehicleTag = null;
    } else {
      lastTripWithoutVehicleTag = TripInfo.toJsonString(tripInfo);
    }
    putPreference(PreferenceKey.LAST_TRIP_WITHOUT_VEHICLE_TAG,
        lastTripWithoutVehicleTag);
  }

  /**
   * Returns a configuration only when the stored version is exactly 3 and the stored JSON parses;
   * a missing version, any other version, a missing string or malformed JSON all give null. The
   * result is not cached, so each call builds a new GallevoConfiguration from storage.
   */
  public final synchronized GallevoConfiguration getGallevoConfiguration() {
    final int configVersion = getGallevoConfigVersion();

    if ((configVersion == -1) ||
        (3 != configVersion)) {
      return null;
    }

    final String configString =
        readPreference(PreferenceKey.GALLEVO_CONFIGURATION);

    if (configString == null) {
      return null;
    } else {
      try {
        return new GallevoConfiguration(new JSONObject(configString));
      } catch (JSONException e) {
        return null;
      }
    }
  }

  /**
   * Returns -1 when no version is stored and leaves the cache at -1; Integer.parseInt throws
   * NumberFormatException for non-numeric text.
   */
  private synchronized int getGallevoConfigVersion() {
    if (gallevoConfigVersion == -1) {
      String configVersionStr =
          readPreference(PreferenceKey.GALLEVO_CONFIG_VERSION);
      if (configVersionStr == null) {
        return -1;
      }
      gallevoConfigVersion = Integer.parseInt(configVersionStr);
    }
    return gallevoConfigVersion;
  }

  /**
   * Writes the JSON and the version together, so getGallevoConfiguration, which checks the version
   * first, sees them as a pair.
   */
  public final synchronized void setGallevoConfiguration(final GallevoConfiguration config) {
    JSONObject configJson = null;
    boolean invalidConfig = true;
    if (config != null) {
      configJson = config.toJson();
      invalidConfig = (configJson == null);
    }

    // A null config, or one whose toJson returns null, clears the stored JSON and marks the
    // version -1. getGallevoConfiguration then returns null.
    if (invalidConfig) {
      putPreference(
          PreferenceKey.GALLEVO_CONFIGURATION, null);
      setGallevoConfigVersion(-1);
    } else {
      putPreference(PreferenceKey.GALLEVO_CONFIGURATION,
          configJson.toString());
      setGallevoConfigVersion(3);
    }
  }

  /**
   * Writes both cache and stored text; getGallevoConfiguration accepts only 3, so any other value
   * makes it return null.
   */
  public final synchronized void setGallevoConfigVersion(int value) {
    gallevoConfigVersion = value;
    putPreference(
        PreferenceKey.GALLEVO_CONFIG_VERSION, String.valueOf(value));
  }

  /**
   * Derived from the stored configuration. INSURANCE is replaced by AUTO_ON or AUTO_OFF from the
   * stored insurance period; for example INSURANCE with no stored period compares null with
   * Period1 and gives AUTO_OFF. Other modes pass through unchanged, and with no valid
   * configuration the result is null.
   */
  public final synchronized GallevoDriveDetectionMode getGallevoDriveDetectionMode() {
    final GallevoConfiguration configuration = getGallevoConfiguration();
    final GallevoDriveDetectionMode mode =
        configuration == null ? null : configuration.getGallevoDriveDetectionMode();
    if (mode == GallevoDriveDetectionMode.INSURANCE) {
      // Insurance mode tracks automatically only during period 1
      return getInsurancePeriod() == InsurancePeriod.Period1
          ? GallevoDriveDetectionMode.AUTO_ON : GallevoDriveDetectionMode.AUTO_OFF;
    }
    return mode;
  }

  /**
   * Returns the same result as getGallevoDriveDetectionMode.
   */
  public final synchronized GallevoDriveDetectionMode getDriveDetectionMode() {
    return getGallevoDriveDetectionMode();
  }

  /** Runs the block while holding this object's lock, the one every getter and setter takes. */
  public final synchronized <T> T withReadLock(Function1<GallevoSharedPreferences, T> block) {
    // The block receives this instance and may call the other synchronized accessors, since Java
    // monitors are reentrant.
    return block.invoke(this);
  }

  /** Drops the cached values, so that the next reads come from the stored preferences. */
  public final synchronized void reloadPreferences() {
    // reset is static and takes the class lock; it runs while this instance's lock is held, so
    // accessors called on other threads wait until every cache has been cleared.
    reset();
  }

  /**
   * Fills the cache when it is empty but returns a fresh read of storage, so the result matches
   * the stored value even if the cache differs.
   */
  public final synchronized String getSessionId() {
    if (sessionId == null) {
      sessionId = readPreference(PreferenceKey.SESSION_ID);
    }
    return readPreference(PreferenceKey.SESSION_ID);
  }

  /**
   * A null id removes the stored key; the cache takes the same value.
   */
  public final synchronized void setSessionId(String id) {
    sessionId = id;
    putPreference(PreferenceKey.SESSION_ID, id);
  }

  /**
   * The activity is stored under three keys and rebuilt only when all three are present; if any
   * one is missing the result is null. Both timestamps are parsed with Long.parseLong on each
   * call, since nothing here is cached.
   */
  public final synchronized RecognizedActivity getLastActivity() {
    final String activity =
        readPreference(PreferenceKey.LAST_ACTIVITY);

    final String recognizedAtTimestampStr =
        readPreference(PreferenceKey.LAST_ACTIVITY_TIMESTAMP);

    final String generatedAtTimestampStr =
        readPreference(PreferenceKey.LAST_ACTIVITY_GENERATED_AT_TIMESTAMP);

    if ((activity == null) || (recognizedAtTimestampStr == null) ||
        (generatedAtTimestampStr == null)) {
      return null;
    }

    RecognizedActivity lastRecognizedActivity = new RecognizedActivity();
    lastRecognizedActivity.activity = activity;
    lastRecognizedActivity.generatedAtTimestamp = Long.parseLong(generatedAtTimestampStr);
    lastRecognizedActivity.timestamp = Long.parseLong(recognizedAtTimestampStr);
    return lastRecognizedActivity;
  }

  /**
   * Writes three keys through three apply calls. Each apply updates the in-memory map at once, and
   * getLastActivity takes the same lock, so it sees all three new values together.
   * recognizedActivity must be non-null.
   */
  public final synchronized void setLastActivity(
      final RecognizedActivity recognizedActivity) {

    putPreference(
        PreferenceKey.LAST_ACTIVITY,
        recognizedActivity.activity);

    putPreference(
        PreferenceKey.LAST_ACTIVITY_GENERATED_AT_TIMESTAMP,
        String.valueOf(recognizedActivity.generatedAtTimestamp));

    putPreference(
        PreferenceKey.LAST_ACTIVITY_TIMESTAMP,
        String.valueOf(recognizedActivity.timestamp));
  }

  /**
   * Returns the same record as getLastActivity; the HMS record is kept under separate keys.
   */
  public final synchronized RecognizedActivity getLastGmsActivity() {
    return getLastActivity();
  }

  /**
   * Same three-key scheme as getLastActivity, under the HMS keys.
   */
  public final synchronized RecognizedActivity getLastHmsActivity() {
    final String activity =
        readPreference(PreferenceKey.LAST_HMS_ACTIVITY);

    final String timestampStr =
        readPreference(PreferenceKey.LAST_HMS_ACTIVITY_TIMESTAMP);

    final String generatedAtTimestampStr =
        readPreference(PreferenceKey.LAST_HMS_ACTIVITY_GENERATED_AT_TIMESTAMP);

    if ((activity == null) || (timestampStr == null) || (generatedAtTimestampStr == null)) {
      return null;
    }
    RecognizedActivity lastHmsActivity = new RecognizedActivity();
    lastHmsActivity.activity = activity;
    lastHmsActivity.generatedAtTimestamp = Long.parseLong(generatedAtTimestampStr);
    lastHmsActivity.timestamp = Long.parseLong(timestampStr);
    return lastHmsActivity;
  }

  /**
   * Same as setLastActivity, under the HMS keys.
   */
  public final synchronized void setLastHmsActivity(RecognizedActivity recognizedActivity) {
    putPreference(PreferenceKey.LAST_HMS_ACTIVITY, recognizedActivity.activity);
    putPreference(
        PreferenceKey.LAST_HMS_ACTIVITY_GENERATED_AT_TIMESTAMP,
        String.valueOf(recognizedActivity.generatedAtTimestamp));
    putPreference(
        PreferenceKey.LAST_HMS_ACTIVITY_TIMESTAMP,
        String.valueOf(recognizedActivity.timestamp));
  }

  /**
   * Same lazy pattern as the other long timestamps, -1 when nothing is stored;
   * handleAuthenticationResult sets it back to -1 after a successful authentication.
   */
  public final synchronized long getFirstAuthenticationFailureTimestamp() {
    if (firstAuthenticationFailureTimestamp == null) {
      final String timestampStr =
          readPreference(PreferenceKey.FIRST_AUTHENTICATION_FAILURE_TIMESTAMP);
      if (timestampStr != null) {
        firstAuthenticationFailureTimestamp = Long.parseLong(timestampStr);
      }
    }

    return firstAuthenticationFailureTimestamp == null ? -1 : firstAuthenticationFailureTimestamp;
  }

  /**
   * Updates cache and stored text together; -1 is the value written to mark no failure.
   */
  public final synchronized void setFirstAuthenticationFailureTimestamp(final long timestamp) {
    firstAuthenticationFailureTimestamp = timestamp;
    putPreference(
        PreferenceKey.FIRST_AUTHENTICATION_FAILURE_TIMESTAMP, String.valueOf(timestamp));
  }

  /**
   * Decodes the stored Base64 text once with Base64.DEFAULT and returns the cached array itself
   * rather than a copy; null when nothing is stored.
   */
  public final synchronized byte[] getBinarySdkConfig() {
    if (sdkConfigBytes == null) {
      final String sdkConfigBase64 = readPreference(PreferenceKey.GALLEVO_BINARY_SDK_CONFIG);
      if (sdkConfigBase64 == null) {
        return null;
      }
      sdkConfigBytes = Base64.decode(sdkConfigBase64, Base64.DEFAULT);
    }
    return sdkConfigBytes;
  }

  /**
   * Keeps storage, bytes and parsed config in step. Null removes the stored key and clears both
   * caches; otherwise the bytes are Base64 encoded for storage, parsed with
   * CleanupConfigParser.fromBinary and kept as given. Either way the logger level is set again
   * from the new config, falling back to Info.
   */
  public final synchronized void setBinarySdkConfig(final byte[] sdkConfig) {
    if (sdkConfig == null) {
      putPreference(
          PreferenceKey.GALLEVO_BINARY_SDK_CONFIG, null);
      instance.sdkConfig = null;
      sdkConfigBytes = null;
    } else {
      final String sdkConfigBase64 = Base64.encodeToString(sdkConfig, Base64.DEFAULT);
      putPreference(PreferenceKey.GALLEVO_BINARY_SDK_CONFIG,
          sdkConfigBase64);
      instance.sdkConfig = CleanupConfigParser.fromBinary(sdkConfig);
      sdkConfigBytes = sdkConfig;
    }
    applyLogLevel(instance.sdkConfig);
  }

  /**
   * On the first call after a reset, parses the cached or stored bytes and sets the log level from
   * them; returns null when no binary config is stored.
   */
  public final synchronized SdkConfig getSdkConfig() {
    if (instance.sdkConfig == null) {
      final byte[] sdkConfig = getBinarySdkConfig();
      if (sdkConfig == null) {
        return null;
      }
      instance.sdkConfig = CleanupConfigParser.fromBinary(sdkConfig);
      applyLogLevel(instance.sdkConfig);
    }
    return instance.sdkConfig;
  }

  /**
   * Parses the config's sdkKey field on each call and returns its applicationId, or null when
   * there is no config or parseSdkKey returns null.
   */
  public final synchronized String getSdkConfigKey() {
    final SdkConfig sdkConfig = getSdkConfig();
    if (sdkConfig == null) {
      return null;
    }
    final SdkKey sdkKey = CleanupConfigParser.parseSdkKey(sdkConfig.sdkKey);
    return sdkKey == null ? null : sdkKey.applicationId;
  }

  /**
   * Parsed once from the stored constant name; InsurancePeriod.valueOf throws
   * IllegalArgumentException for a name that matches no constant.
   */
  public final synchronized InsurancePeriod getInsurancePeriod() {
    if (insurancePeriod == null) {
      String value = readPreference(PreferenceKey.INSURANCE_PERIOD);
      if (value == null) {
        return null;
      }

      insurancePeriod = InsurancePeriod.valueOf(value);
    }

    return insurancePeriod;
  }

  /**
   * Stores the constant name, or removes the key for null, and updates the cache read by
   * getGallevoDriveDetectionMode.
   */
  public final synchronized void setInsurancePeriod(final InsurancePeriod insurancePeriod) {
    instance.insurancePeriod = insurancePeriod;

    String value = (insurancePeriod == null) ? null : insurancePeriod.name();
    putPreference(PreferenceKey.INSURANCE_PERIOD, value);
  }

  /**
   * Valid when the stored class name resolves to a GallevoBroadcastReceiver subclass, or when no
   * name is stored at all; a stored name that fails to load or has the wrong type gives false. The
   * answer is cached until setAppIntentService or reset clears it.
   */
  public final synchronized boolean isAppIntentServiceValid() {
    if (instance.appIntentServiceValid == null) {
      instance.appIntentServiceValid =
          (getAppIntentService() != null) ||
              (readPreference(PreferenceKey.APP_INTENT_SERVICE) == null);
    }
    return instance.appIntentServiceValid;
  }

  @SuppressWarnings("unchecked")
  public final synchronized Class<? extends GallevoBroadcastReceiver> getAppIntentService() {
    if (instance.appIntentService == null) {
      String fullClassName = readPreference(PreferenceKey.APP_INTENT_SERVICE);
      if (null == fullClassName) {
        return null;
      }
      try {
        // Loads the class through this class's own class loader; the isAssignableFrom check below
        // guards the unchecked cast.
        Class<?> serviceClass = GallevoSharedPreferences.class.getClassLoader().loadClass(fullClassName);
        // A class that loads but is not a GallevoBroadcastReceiver leaves the cache null, so it
        // is looked up again on each call.
        if (GallevoBroadcastReceiver.class.isAssignableFrom(serviceClass)) {
          instance.appIntentService = (Class<? extends GallevoBroadcastReceiver>) serviceClass;
        }
      } catch (ClassNotFoundException e) {
        // A missing class is logged and reported as null; the cache stays null, so the next call
        // tries to load it again.
        GallevoLogger.logError(TAG, "getAppIntentService",
            "Failed to load application's GallevoBroadcastReceiver");
        return null;
      }
    }
    return instance.appIntentService;
  }

  /**
   * Not synchronized itself, but getAppIntentService takes the lock.
   */
  public final Class<? extends GallevoBroadcastReceiver> getCallbackReceiverClass() {
    return getAppIntentService();
  }

  /**
   * Stores the fully qualified name so getAppIntentService can load the class in a later process;
   * null removes the key. The validity cache is cleared so isAppIntentServiceValid works it out
   * again.
   */
  public final synchronized void setAppIntentService(
      Class<? extends GallevoBroadcastReceiver> value) {
    appIntentService = value;
    String fullClassName = (null == appIntentService) ? null : appIntentService.getName();
    putPreference(PreferenceKey.APP_INTENT_SERVICE, fullClassName);
    appIntentServiceValid = null;
  }

  @SuppressWarnings("unchecked")
  public final synchronized Class<? extends GallevoNotificationProvider>
  getNotificationProviderClass() {
    // Same loading scheme as getAppIntentService, but a missing class is not logged and simply
    // yields null.
    if (instance.notificationProviderClass == null) {
      String fullClassName = readPreference(PreferenceKey.NOTIFICATION_PROVIDER_CLASS);
      if (null != fullClassName) {
        try {
          Class<?> notificationProviderClass =
              GallevoSharedPreferences.class.getClassLoader().loadClass(fullClassName);
          // A class that is not a GallevoNotificationProvider is treated as no provider and is
          // looked up again on the next call.
          if (GallevoNotificationProvider.class.isAssignableFrom(notificationProviderClass)) {
            instance.notificationProviderClass =
                (Class<? extends GallevoNotificationProvider>)
                    notificationProviderClass;
          }
        } catch (ClassNotFoundException e) {
          // class not present; treated as no provider
        }
      }
    }

    return instance.notificationProviderClass;
  }

  /**
   * Stores the fully qualified name, or removes the key for null, and clears
   * permissionOrProviderSet, whose answer depends on this class.
   */
  public final synchronized void setNotificationProviderClass(
      Class<? extends GallevoNotificationProvider> value) {

    notificationProviderClass = value;
    String fullClassName = (null == notificationProviderClass) ?
        null : notificationProviderClass.getName();
    putPreference(PreferenceKey.NOTIFICATION_PROVIDER_CLASS, fullClassName);
    permissionOrProviderSet = null;
  }

  public final synchronized boolean isPermissionOrProviderSet(Context context) {
    if (instance.permissionOrProviderSet == null) {
      // True when the manifest disables foreground mode or a provider is set. The result is
      // cached, so context matters only on the first call after setNotificationProviderClass
      // resets it.
      instance.permissionOrProviderSet = ((ManifestFlags.isForegroundDisabled(context)
          || (null != getNotificationProviderClass())));
    }
    return instance.permissionOrProviderSet;
  }

  /**
   * Same as getFeedbackTimestamp: null, not -1, when nothing is stored.
   */
  public final synchronized Long getDebugTimestamp() {
    if (debugTimestamp == null) {
      String debugTimestampStr = readPreference(PreferenceKey.DEBUG_TIMESTAMP);
      if (debugTimestampStr == null) {
        return null;
      }
      debugTimestamp = Long.parseLong(debugTimestampStr);
    }
    return debugTimestamp;
  }

  /**
   * A null value removes the stored key; the cache is updated after the write.
   */
  public final synchronized void setDebugTimestamp(Long value) {
    if (value == null) {
      putPreference(PreferenceKey.DEBUG_TIMESTAMP, null);
    } else {
      putPreference(PreferenceKey.DEBUG_TIMESTAMP, value.toString());
    }

    debugTimestamp = value;
  }

  /**
   * Read from storage while the cache is null; null when nothing is stored.
   */
  public final synchronized String getDriverId() {
    if (driverId == null) {
      driverId =
          readPreference(PreferenceKey.DRIVER_ID);
    }
    return driverId;
  }

  /**
   * A null id removes the stored key.
   */
  public final synchronized void setDriverId(final String driverId) {
    this.driverId = driverId;
    putPreference(PreferenceKey.DRIVER_ID, driverId);
  }

  /**
   * Same lazy string pattern as getDriverId.
   */
  public final synchronized String getLastSavedDriverKey() {
    if (lastSavedDriverKey == null) {
      lastSavedDriverKey = readPreference(PreferenceKey.LAST_SAVED_DRIVER_KEY);
    }
    return lastSavedDriverKey;
  }

  public final synchronized void setLastSavedDriverKey(final String driverKey) {
    lastSavedDriverKey = driverKey;
    putPreference(PreferenceKey.LAST_SAVED_DRIVER_KEY, driverKey);
  }

  /**
   * Boolean.parseBoolean reads anything but "true" in any case as false; an absent key gives false
   * and leaves the cache null.
   */
  public final synchronized boolean isPartialTripExists() {
    if (instance.partialTripExists == null) {
      final String partialTripExistsStr = readPreference(PreferenceKey.PARTIAL_TRIP_EXISTS);
      if (partialTripExistsStr != null) {
        partialTripExists = Boolean.parseBoolean(partialTripExistsStr);
      }
    }

    return (partialTripExists == null) ? false : partialTripExists;
  }

  /**
   * Stored as the text "true" or "false".
   */
  public final synchronized void setPartialTripExists(final boolean value) {
    partialTripExists = value;
    putPreference(PreferenceKey.PARTIAL_TRIP_EXISTS, String.valueOf(partialTripExists));
  }

  /**
   * Same lazy boolean pattern as isPartialTripExists.
   */
  public final synchronized boolean isLocationPermissionState() {
    if (instance.locationPermissionState == null) {
      final String locationPermission =
          readPreference(PreferenceKey.LOCATION_PERMISSION_STATE);
      if (locationPermission != null) {
        locationPermissionState = Boolean.parseBoolean(locationPermission);
      }
    }

    return (locationPermissionState == null) ? false : locationPermissionState;
  }

  public final synchronized void setLocationPermissionState(final boolean value) {
    locationPermissionState = value;
    putPreference(
        PreferenceKey.LOCATION_PERMISSION_STATE, String.valueOf(locationPermissionState));
  }

  /**
   * Boolean.TRUE.equals treats a null cache, meaning nothing stored, as false.
   */
  public final synchronized boolean isSdkSetupInternally() {
    if (instance.isSdkSetupInternally == null) {
      final String isSdkSetupInternallyStr =
          readPreference(PreferenceKey.IS_SDK_SETUP_INTERNALLY);
      if (isSdkSetupInternallyStr != null) {
        isSdkSetupInternally = Boolean.parseBoolean(isSdkSetupInternallyStr);
      }
    }

    return Boolean.TRUE.equals(isSdkSetupInternally);
  }

  public final synchronized void setSdkSetupInternally(final boolean value) {
    isSdkSetupInternally = value;
    putPreference(
        PreferenceKey.IS_SDK_SETUP_INTERNALLY, String.valueOf(isSdkSetupInternally));
  }

  /**
   * Same pattern as isSdkSetupInternally, under its own key.
   */
  public final synchronized boolean isSdkSetupExternally() {
    if (instance.isSdkSetupExternally == null) {
      final String isSdkSetupExternallyStr =
          readPreference(PreferenceKey.IS_SDK_SETUP_EXTERNALLY);
      if (isSdkSetupExternallyStr != null) {
        isSdkSetupExternally = Boolean.parseBoolean(isSdkSetupExternallyStr);
      }
    }

    return Boolean.TRUE.equals(isSdkSetupExternally);
  }

  public final synchronized void setSdkSetupExternally(final boolean value) {
    isSdkSetupExternally = value;
    putPreference(
        PreferenceKey.IS_SDK_SETUP_EXTERNALLY, String.valueOf(isSdkSetupExternally));
  }

  /**
   * Stores each error's type name upper-cased with Locale.ROOT and followed by a comma, for
   * example types A and B give "A,B,"; a null or empty list stores "". The caller's list becomes
   * the cache, and a null list leaves the cache null so the next get rebuilds an empty list from
   * "".
   */
  public final synchronized void setLastSettingsErrors(final List<GallevoSettingError> errors) {
    final StringBuilder errorStringBuilder = new StringBuilder();
    if (errors != null && !errors.isEmpty()) {
      for (final GallevoSettingError error : errors) {
        errorStringBuilder.append(error.type.name().toUpperCase(Locale.ROOT)).append(",");
      }
    }
    putPreference(PreferenceKey.LAST_SETTINGS_ERRORS, errorStringBuilder.toString());
    lastSettingsErrors = errors;
  }

  /**
   * Same encoding as setLastSettingsErrors, using each warning's type name.
   */
  public final synchronized void setLastSettingsWarnings(final List<GallevoSettingWarning> warnings) {
    final StringBuilder errorStringBuilder = new StringBuilder();
    if (warnings != null && !warnings.isEmpty()) {
      for (final GallevoSettingWarning warning : warnings) {
        errorStringBuilder.append(warning.type.name().toUpperCase(Locale.ROOT)).append(",");
      }
    }
    putPreference(PreferenceKey.LAST_SETTINGS_WARNINGS, errorStringBuilder.toString());
    lastSettingsWarnings = warnings;
  }

  public final synchronized List<GallevoSettingError> getLastSettingsErrors() {
    // Built once from storage into a new list; a missing or empty stored string gives an empty
    // list, which is cached so later calls skip storage.
    if (lastSettingsErrors == null) {
      lastSettingsErrors = new ArrayList<>();
      final String encodedSettingsErrors =
          readPreference(PreferenceKey.LAST_SETTINGS_ERRORS);
      if (encodedSettingsErrors != null && !encodedSettingsErrors.isEmpty()) {
        // The stored form has a trailing comma, for example [A, B] becomes "A,B,". split drops
        // trailing empty strings, so this yields ["A","B"]. Each part must exactly match a
        // GallevoIssueType constant name, or valueOf throws IllegalArgumentException.
        for (final String encodedError : encodedSettingsErrors.split(",")) {
          lastSettingsErrors
              .add(new GallevoSettingError(Enum.valueOf(GallevoIssueType.class, encodedError)));
        }
      }
    }
    return lastSettingsErrors;
  }

  /**
   * Same decoding as getLastSettingsErrors; each part must also exactly match a GallevoIssueType
   * constant name.
   */
  public final synchronized List<GallevoSettingWarning> getLastSettingsWarnings() {
    if (lastSettingsWarnings == null) {
      lastSettingsWarnings = new ArrayList<>();
      final String encodedSettingsWarnings =
          readPreference(PreferenceKey.LAST_SETTINGS_WARNINGS);
      if (encodedSettingsWarnings != null && !encodedSettingsWarnings.isEmpty()) {
        for (final String encodedWarning : encodedSettingsWarnings.split(",")) {
          lastSettingsWarnings
              .add(new GallevoSettingWarning(Enum.valueOf(GallevoIssueType.class, encodedWarning)));
        }
      }
    }
    return lastSettingsWarnings;
  }

  /**
   * Same lazy string pattern; null when nothing is stored.
   */
  public final synchronized String getConnectedBluetoothStereoVehicleId() {
    if (connectedBluetoothStereoVehicleId == null) {
      connectedBluetoothStereoVehicleId =
          readPreference(PreferenceKey.CONNECTED_BLUETOOTH_STEREO_VEHICLE_ID);
    }
    return connectedBluetoothStereoVehicleId;
  }

  public final synchronized void setConnectedBluetoothStereoVehicleId(final String vehicleId) {
    connectedBluetoothStereoVehicleId = vehicleId;
    putPreference(PreferenceKey.CONNECTED_BLUETOOTH_STEREO_VEHICLE_ID,
        connectedBluetoothStereoVehicleId);
  }

  /**
   * Not cached: parses the stored JSON array on each call and returns a list, empty when nothing
   * is stored. An entry missing vehicleId or bluetoothAddress is logged and skipped; unparseable
   * text or an element that is not an object stops the loop and returns the entries gathered so
   * far.
   */
  public final synchronized List<GallevoVehicleInfo> getVehicleInfoList() {
    final ArrayList<GallevoVehicleInfo> vehicleInfoList = new ArrayList<>();
    final String vehicleInfoListJson = readPreference(PreferenceKey.VEHICLE_INFO_LIST);
    if (vehicleInfoListJson != null) {
      try {
        final JSONArray vehicleInfoArray = new JSONArray(vehicleInfoListJson);
        for (int i = 0; i < vehicleInfoArray.length(); i++) {
          final JSONObject vehicleInfoJson = vehicleInfoArray.getJSONObject(i);
          GallevoVehicleInfo vehicleInfo;
          try {
            vehicleInfo = new GallevoVehicleInfo(vehicleInfoJson.getString("vehicleId"),
                vehicleInfoJson.getString("bluetoothAddress"));
          } catch (JSONException e) {
            GallevoLogger.logDebugWithThrowable("VehicleTaggingUtil", "vehicleInfoFromJson", e,
                "Unable to get GallevoVehicleInfo from Json");
            vehicleInfo = null;
          }
          if (vehicleInfo != null) {
            vehicleInfoList.add(vehicleInfo);
          }
        }
      } catch (JSONException e) {
        GallevoLogger.logDebugWithThrowable(TAG, "getVehicleInfoList", e,
            "Unable to get list of vehicleInfo");
      }
    }
    return vehicleInfoList;
  }

  /**
   * Writes each vehicle as an object with the vehicleId and bluetoothAddress keys that
   * getVehicleInfoList reads. A failed put is logged and the partly filled object is still added;
   * vehicleInfoList must be non-null.
   */
  public final synchronized void setVehicleInfoList(final List<GallevoVehicleInfo> vehicleInfoList) {
    final JSONArray vehicleInfoArray = new JSONArray();
    for (final GallevoVehicleInfo vehicleInfo : vehicleInfoList) {
      final JSONObject vehicleInfoJson = new JSONObject();
      try {
        vehicleInfoJson.put("vehicleId", vehicleInfo.getVehicleId());
        vehicleInfoJson.put("bluetoothAddress", vehicleInfo.getBluetoothAddress());
      } catch (JSONException e) {
        GallevoLogger.logDebugWithThrowable("VehicleTaggingUtil", "vehicleInfoToJson", e,
            "Unable to convert GallevoVehicleInfo to Json");
      }
      vehicleInfoArray.put(vehicleInfoJson);
    }
    putPreference(PreferenceKey.VEHICLE_INFO_LIST, vehicleInfoArray.toString());
  }

  /**
   * VehicleType.valueOf throws IllegalArgumentException for a stored name that matches no
   * constant.
   */
  public final synchronized VehicleType getCurrentVehicleType() {
    if (currentVehicleType == null) {
      currentVehicleType =
          readPreference(PreferenceKey.CURRENT_VEHICLE_TYPE);
    }

    return currentVehicleType == null ? null : VehicleType.valueOf(currentVehicleType);
  }

  public final synchronized void setCurrentVehicleType(final VehicleType vehicleType) {
    currentVehicleType = vehicleType == null ? null : vehicleType.name();
    putPreference(PreferenceKey.CURRENT_VEHICLE_TYPE, currentVehicleType);
  }

  /**
   * Returns the empty JSON object text "{}" when nothing is stored, while the cache stays null.
   */
  public final synchronized String getInternalDriverAttributes() {
    if (internalDriverAttributes == null) {
      internalDriverAttributes = readPreference(PreferenceKey.INTERNAL_DRIVER_ATTRIBUTES);
    }

    return internalDriverAttributes == null ? "{}" : internalDriverAttributes;
  }

  public final synchronized void setInternalDriverAttributes(final String driverAttributes) {
    internalDriverAttributes = driverAttributes;
    putPreference(PreferenceKey.INTERNAL_DRIVER_ATTRIBUTES, internalDriverAttributes);
  }

  /**
   * Caches the JSON text and returns a new JSONObject parsed from it on each call, so changes to
   * the returned object reach storage only through setActiveBluetoothDevices. Malformed stored
   * text throws JSONException to the caller.
   */
  public final synchronized JSONObject getActiveBluetoothDevices() throws JSONException {
    if (activeBluetoothDevices == null) {
      activeBluetoothDevices =
          readPreference(PreferenceKey.ACTIVE_BLUETOOTH_DEVICES);
    }

    return activeBluetoothDevices == null ? new JSONObject() : new JSONObject(activeBluetoothDevices);
  }

  /**
   * Stores the object's toString text as both cache and stored value; the argument must be
   * non-null.
   */
  public final synchronized void setActiveBluetoothDevices(final JSONObject activeBluetoothDevices) {
    GallevoSharedPreferences.this.activeBluetoothDevices = activeBluetoothDevices.toString();
    putPreference(PreferenceKey.ACTIVE_BLUETOOTH_DEVICES,
        GallevoSharedPreferences.this.activeBluetoothDevices);
  }

  /**
   * Same scheme as getActiveBluetoothDevices, under its own key.
   */
  public final synchronized JSONObject getGeneratedBluetoothDeviceIds() throws JSONException {
    if (generatedBluetoothDeviceIds == null) {
      generatedBluetoothDeviceIds =
          readPreference(PreferenceKey.GENERATED_BLUETOOTH_DEVICE_IDS);
    }

    return generatedBluetoothDeviceIds == null ? new JSONObject() : new JSONObject(generatedBluetoothDeviceIds);
  }

  public final synchronized void setGeneratedBluetoothDeviceIds(
      final JSONObject generatedBluetoothDeviceIds) {
    GallevoSharedPreferences.this.generatedBluetoothDeviceIds = generatedBluetoothDeviceIds.toString();
    putPreference(
        PreferenceKey.GENERATED_BLUETOOTH_DEVICE_IDS, GallevoSharedPreferences.this.generatedBluetoothDeviceIds);
  }

  /**
   * Keeps only the generated-ID entries whose value is a key in the active devices object.
   * Example: ids {A:"x", B:"y"} with active {"x":…} stores {A:"x"}. With no generated IDs nothing
   * is written, and a JSON error is logged before anything is written, so storage stays as it was.
   */
  public final synchronized void clearGeneratedBluetoothDeviceIds() {
    try {
      final JSONObject bluetoothDeviceIdsJsonObject = getGeneratedBluetoothDeviceIds();
      if (bluetoothDeviceIdsJsonObject.length() != 0) {
        final JSONObject activeBluetoothDevicesJsonObject = getActiveBluetoothDevices();
        final JSONObject jsonObjectToBeStored = new JSONObject();
        final Iterator<String> bluetoothDeviceNamesIterator =
            bluetoothDeviceIdsJsonObject.keys();
        while (bluetoothDeviceNamesIterator.hasNext()) {
          final String bluetoothDeviceName = bluetoothDeviceNamesIterator.next();
          if (activeBluetoothDevicesJsonObject.has(
              bluetoothDeviceIdsJsonObject.getString(bluetoothDeviceName))) {
            jsonObjectToBeStored.put(
                bluetoothDeviceName, bluetoothDeviceIdsJsonObject.getString(bluetoothDeviceName));
          }
        }
        setGeneratedBluetoothDeviceIds(jsonObjectToBeStored);
      }
    } catch (JSONException jsonException) {
      GallevoLogger.logDebugWithThrowable(TAG,
          "clearGeneratedBluetoothDeviceIds", jsonException,
          "Unable to clear device ids for non active bluetooth devices");
    }
  }

  /**
   * Same scheme as getActiveBluetoothDevices: cached text, new JSONObject on each call.
   */
  public final synchronized JSONObject getPostTripAnalysisStatus() throws JSONException {
    if (postTripAnalysisStatus == null) {
      postTripAnalysisStatus =
          readPreference(PreferenceKey.POST_TRIP_ANALYSIS_STATUS);
    }

    return postTripAnalysisStatus == null ? new JSONObject() : new JSONObject(postTripAnalysisStatus);
  }

  public final synchronized void setPostTripAnalysisStatus(final JSONObject postTripAnalysisStatus) {
    GallevoSharedPreferences.this.postTripAnalysisStatus = postTripAnalysisStatus.toString();
    putPreference(
        PreferenceKey.POST_TRIP_ANALYSIS_STATUS, GallevoSharedPreferences.this.postTripAnalysisStatus);
  }

  /**
   * Not cached: returns the stored text, or null.
   */
  public final synchronized String getPublicKeyForEncryption() {
    return readPreference(PreferenceKey.PUBLIC_KEY_FOR_ENCRYPTION);
  }

  public final synchronized void setPublicKeyForEncryption(String value) {
    putPreference(PreferenceKey.PUBLIC_KEY_FOR_ENCRYPTION, value);
  }

  /**
   * instance is this object, so putPreference receives the value just assigned.
   */
  public final synchronized void setSdkInstallationInfo(String value) {
    instance.sdkInstallationInfo = value;
    putPreference(PreferenceKey.SDK_INSTALLATION_INFO, sdkInstallationInfo);
  }

  public final synchronized String getSdkInstallationInfo() {
    if (instance.sdkInstallationInfo == null) {
      instance.sdkInstallationInfo = readPreference(PreferenceKey.SDK_INSTALLATION_INFO);
    }

    return instance.sdkInstallationInfo;
  }

  /**
   * Same lazy pattern as the other long timestamps, -1 when nothing is stored.
   */
  public final synchronized long getLastGeofenceAdditionTimestamp() {

    if (lastGeofenceAdditionTimestamp == null) {
      String lastCleanupJobTs =
          readPreference(PreferenceKey.LAST_GEOFENCE_ADDITION_TIMESTAMP);

      if (lastCleanupJobTs != null) {
        lastGeofenceAdditionTimestamp = Long.parseLong(lastCleanupJobTs);
      }
    }

    return lastGeofenceAdditionTimestamp == null ? -1 : lastGeofenceAdditionTimestamp;
  }

  /**
   * Stores the decimal text of the boxed value and caches it.
   */
  public final synchronized void setLastGeofenceAdditionTimestamp(Long value) {
    lastGeofenceAdditionTimestamp = value;
    putPreference(
        PreferenceKey.LAST_GEOFENCE_ADDITION_TIMESTAMP, String.valueOf(value));
  }

  /**
   * Not synchronized: reads the key's string from the SharedPreferences map, or null when it is
   * absent. SharedPreferences.getString throws ClassCastException if the key holds a non-string
   * value.
   */
  public final String readPreference(PreferenceKey key) {
    return preferences.getString(key.getValue(), null);
  }

  /**
   * Each call opens its own editor and applies it: the in-memory map changes at once and the disk
   * write happens in the background. A null value removes the key.
   */
  public final void putPreference(PreferenceKey key, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key.getValue(), value);
    editor.apply();
  }

  /**
   * Uses commit rather than apply, so the file is cleared on disk before the method returns. clear
   * also removes the migrated flag, so the next process to call getInstance checks the legacy file
   * again.
   */
  @SuppressLint("ApplySharedPref")
  public final synchronized void clearPreferences(boolean deleteLogCounters) {
    // Before clearing the shared prefs, save the Log Generated Id and Log Upload Id, if they have been set
    final int tempLogGeneratedIdCounter = getLogGeneratedIdCounter();
    final int tempLogUploadIdCounter = getLogUploadIdCounter();

    reset();
    SharedPreferences.Editor editor = preferences.edit();
    editor.clear();
    // The kept counters are put in the same editor as clear; SharedPreferences applies clear
    // before the puts, so counters of 7 and 3 end up stored as "7" and "3".
    if (!deleteLogCounters) {
      editor.putString(PreferenceKey.LOG_GENERATED_ID_COUNTER.getValue(),
          String.valueOf(tempLogGeneratedIdCounter));
      editor.putString(PreferenceKey.LOG_UPLOAD_ID_COUNTER.getValue(),
          String.valueOf(tempLogUploadIdCounter));
    }
    editor.commit();
  }

  /*
   * Clears all preferences except the beacon, vehicle, driver attribute, session, insurance,
   * debug and feedback values, which are written back afterwards.
   */
  public final void clearPreferencesKeepingUserData() {
    // Values are read before the clear. A value that was absent reads as null, and writing null
    // back removes the key, so an absent value stays absent.
    final String beaconUuid = readPreference(PreferenceKey.BEACON_UUID);
    final String beaconInfoList = readPreference(PreferenceKey.BEACON_INFO_LIST);
    final String vehicleInfoList = readPreference(PreferenceKey.VEHICLE_INFO_LIST);
    final String driverAttributes = readPreference(PreferenceKey.INTERNAL_DRIVER_ATTRIBUTES);
    final String savedSessionId = readPreference(PreferenceKey.SESSION_ID);
    final String savedInsurancePeriod = readPreference(PreferenceKey.INSURANCE_PERIOD);
    final String savedVehicleType = readPreference(PreferenceKey.CURRENT_VEHICLE_TYPE);
    final String savedDebugTimestamp = readPreference(PreferenceKey.DEBUG_TIMESTAMP);
    final String savedFeedbackTimestamp = readPreference(PreferenceKey.FEEDBACK_TIMESTAMP);
    // Keeps the log counters and resets every cache, so later getters read the values written back
    // below.
    clearPreferences(false);
    putPreference(PreferenceKey.BEACON_UUID, beaconUuid);
    putPreference(PreferenceKey.BEACON_INFO_LIST, beaconInfoList);
    putPreference(PreferenceKey.VEHICLE_INFO_LIST, vehicleInfoList);
    putPreference(PreferenceKey.INTERNAL_DRIVER_ATTRIBUTES, driverAttributes);
    putPreference(PreferenceKey.SESSION_ID, savedSessionId);
    putPreference(PreferenceKey.INSURANCE_PERIOD, savedInsurancePeriod);
    putPreference(PreferenceKey.CURRENT_VEHICLE_TYPE, savedVehicleType);
    putPreference(PreferenceKey.DEBUG_TIMESTAMP, savedDebugTimestamp);
    putPreference(PreferenceKey.FEEDBACK_TIMESTAMP, savedFeedbackTimestamp);
  }

  /**
   * Falls back to Info when there is no config or its log config has no save level. Each caller
   * passes instance.sdkConfig, so the checked parameter and the object read here are the same.
   */
  private void applyLogLevel(SdkConfig sdkConfig) {
    ClientLogLevel logLevel;
    if (sdkConfig == null
        || (logLevel = CleanupConfigParser.getLogConfig(instance.sdkConfig).saveLevel) == null) {
      logLevel = ClientLogLevel.Info;
    }
    GallevoLogger.setLogLevel(logLevel);
  }

  /**
   * Keys removed from the legacy preferences during migration.
   */

  public enum LegacyPreferenceKey {
    /**
     * These names are deleted from the legacy file during migration and are never copied or read.
     */
    GALLEVO_AUTHENTICATION_RESPONSE("gallevo_authentication_response"),
    APPLICATION_KEY_STRING("gallevo_application_key"),
    USERID("gallevo_latest_userid"),
    BUILD_VERSION("kBuildVersionKey"),

    ;

    private final String value;

    LegacyPreferenceKey(final String s) {
      value = s;
    }

    public String getValue() {
      return value;
    }

  }

  /**
   * Each constant's value is the actual key in the SharedPreferences file, so changing a value
   * leaves data stored under the old name unreachable.
   */
  public enum PreferenceKey {
    SESSION_ID("gallevo_latest_session_id"),
    INSURANCE_PERIOD("gallevo_insurance_period"),
    TRACKING_ID("gallevo_latest_tracking_id"),
    GALLEVO_CONFIGURATION("gallevo_configuration"),
    LAST_AUTHENTICATION_SUCCESS_TIMESTAMP("gallevo_last_authentication_success"),
    GALLEVO_CONFIG_VERSION("gallevo_config_version"),
    APP_INTENT_SERVICE("gallevo_app_intent_service"),
    NOTIFICATION_PROVIDER_CLASS("gallevo_notification_provider"),
    GALLEVO_SDK_CONFIG("gallevo_sdk_config"),
    LAST_SAVED_DRIVER_KEY("last_saved_driver_key"),
    DEBUG_TIMESTAMP("debug_timestamp"),
    FEEDBACK_TIMESTAMP("gallevo_latest_feedback_timestamp"),
    LAST_SDK_METRIC_TIMESTAMP("gallevo_last_sdk_metric_timestamp"),
    /**
     * These job timestamp keys take their names from the job tags in ConstraintType, so changing a
     * job tag changes where its timestamp is stored.
     */
    LAST_UPLOAD_JOB_TIMESTAMP(ConstraintType.JobType.UPLOAD.getPreferredJobTag()),
    LAST_CLEANUP_JOB_TIMESTAMP(ConstraintType.JobType.CLEANUP.getPreferredJobTag()),
    LAST_LAME_DUCK_WATERMARK_TIMESTAMP(ConstraintType.JobType.LAME_DUCK_WATERMARK.getPreferredJobTag()),
    LAST_KILL_SWITCH_POLLER_TIMESTAMP(ConstraintType.JobType.KILL_SWITCH_POLLER.getPreferredJobTag()),
    LAST_RESET_CONNECTIONS_TIMESTAMP(ConstraintType.JobType.RESET_CONNECTIONS.getPreferredJobTag()),
    LAST_SDK_HEALTH_TIMESTAMP("gallevo_last_sdk_health_timestamp"),
    /**
     * The one key written as a boolean; the accessors write every other key as a string.
     */
    MIGRATED("gallevo_migrated"),
    LAST_ACTIVITY("gallevo_last_activity"),
    LAST_ACTIVITY_GENERATED_AT_TIMESTAMP("gallevo_last_activity_generated_at_timestamp"),
    LAST_ACTIVITY_TIMESTAMP("gallevo_last_activity_timestamp"),
    LAST_HMS_ACTIVITY("gallevo_last_hms_activity"),
    LAST_HMS_ACTIVITY_GENERATED_AT_TIMESTAMP("gallevo_last_hms_activity_generated_at_timestamp"),
    LAST_HMS_ACTIVITY_TIMESTAMP("gallevo_last_hms_activity_timestamp"),
    FIRST_AUTHENTICATION_FAILURE_TIMESTAMP("gallevo_first_authentication_failure"),
    /**
     * Stored under a name that differs from the constant's; the stored name is what existing files
     * contain.
     */
    LAST_GEOFENCE_ADDITION_TIMESTAMP("gallevo_last_geofence_breach_timestamp"),
    PARTIAL_TRIP_EXISTS("partial_trip_exists"),
    DRIVER_ID("gallevo_driver_id"),
    IS_SDK_SETUP_INTERNALLY("gallevo_is_sdk_setup_internally"),
    IS_SDK_SETUP_EXTERNALLY("gallevo_is_sdk_setup_externally"),
    LOCATION_MODE_STATE("location_mode_state"),
    GOOGLE_PLAY_LOCATION_STATE("google_play_location_state"),
    /**
     * Also stored under a name that differs from the constant's, and the stored name is what
     * counts.
     */
    LOCATION_PERMISSION_STATE("location_settings_state"),
    SEND_LOCATION_SETTING_BROADCAST("send_location_setting_broadcast"),
    LAST_POWER_SAVER_MODE_STATUS("last_power_saver_mode_status"),
    PUBLIC_KEY_FOR_ENCRYPTION("public_key_for_encryption"),
    LAST_SETTINGS_ERRORS("last_settings_errors"),
    LAST_SETTINGS_WARNINGS("last_settings_warnings"),
    DRIVE_STATE_TIMEOUT_MINS("drive_state_timeout_mins"),
    GALLEVO_BINARY_SDK_CONFIG("gallevo_binary_sdk_config"),
    CONNECTED_BLUETOOTH_STEREO_VEHICLE_ID("connected_bluetooth_stereo_vehicle_id"),
    CONNECTED_BEACON_VEHICLE_ID("connected_beacon_vehicle_id"),
    VEHICLE_INFO_LIST("vehicle_info_list"),
    BEACON_INFO_LIST("beacon_info_list"),
    BEACON_UUID("beacon_uuid"),
    INTERNAL_DRIVER_ATTRIBUTES("internal_driver_attributes"),
    CURRENT_VEHICLE_TYPE("current_vehicle_type"),
    ACTIVE_BLUETOOTH_DEVICES("active_bluetooth_devices"),
    GENERATED_BLUETOOTH_DEVICE_IDS("generated_bluetooth_device_ids"),
    SCANNED_BEACON_LIST("scanned_beacon_list"),
    POST_TRIP_ANALYSIS_STATUS("post_trip_analysis_status"),
    LAST_TRIP_WITH_VEHICLE_TAG("last_trip_with_vehicle_tag"),
    LAST_TRIP_WITHOUT_VEHICLE_TAG("last_trip_without_vehicle_tag"),
    PAUSED_AT_TIMESTAMP("paused_at_timestamp"),
    PAUSED_TILL_TIMESTAMP("paused_till_timestamp"),
    LAST_BUSINESS_HOURS_POLL_TIMESTAMP("last_business_hours_poll_timestamp"),
    DAILY_BUSINESS_HOURS_SCHEDULE("daily_business_hours_schedule"),
    PAUSE_REASON("pause_reason"),
    SDK_INSTALLATION_INFO("sdk_installation_info"),
    LOG_GENERATED_ID_COUNTER("log_generated_id_counter"),
    LOG_UPLOAD_ID_COUNTER("log_upload_id_counter");

    private final String value;

    PreferenceKey(final String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * The keys copied out of the legacy file. Static fields initialize in order, so this is set
   * after instance is constructed; the constructor does not use it, and getInstance reads it only
   * once class initialization has finished.
   */
  private static final EnumSet<PreferenceKey> MIGRATABLE_KEYS =
      EnumSet.of(
          PreferenceKey.SESSION_ID,
          PreferenceKey.TRACKING_ID,
          PreferenceKey.GALLEVO_CONFIGURATION,
          PreferenceKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP,
          PreferenceKey.GALLEVO_CONFIG_VERSION,
          PreferenceKey.APP_INTENT_SERVICE,
          PreferenceKey.GALLEVO_SDK_CONFIG,
          PreferenceKey.LAST_SAVED_DRIVER_KEY,
          PreferenceKey.DEBUG_TIMESTAMP,
          PreferenceKey.FEEDBACK_TIMESTAMP
      );

}
