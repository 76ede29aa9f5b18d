/*
 * Builds an SdkHealth snapshot of device and SDK state: setup, detection mode, permissions,
 * location, power, network, Bluetooth and OS details. It saves the snapshot through DataStore and
 * records when it was saved. collectSdkHealthDataIfDue reads that saved timestamp and the
 * configured interval, and calls collectSdkHealthData only once the interval has passed. Both
 * methods are synchronized on this object, so the nested call reuses the lock already held.
 * Nothing is collected when the SDK config yields no interval.
 */
package com.gallevo.sdk.internal

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_WIFI_STATE
import android.app.usage.UsageStatsManager
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.gallevo.sdk.GallevoDriveDetectionMode.AUTO_OFF
import com.gallevo.sdk.GallevoDriveDetectionMode.INSURANCE
import com.gallevo.sdk.data.SdkHealth
import com.gallevo.sdk.database.GallevoSharedPreferences
import com.gallevo.sdk.internal.AutoMode.AutoOff
import com.gallevo.sdk.internal.AutoMode.AutoOn
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.math.max

internal object SdkHealthUtil {

  @JvmStatic
  @Synchronized
  fun collectSdkHealthData(context: Context, sdkHealthReason: JobType) {
    GallevoLogger.logDebugTagged(
      "SdkHealthUtil", "collectSdkHealthData", "Collecting SdkHealth point on: ${sdkHealthReason.name}"
    )

    val gallevoSharedPreferences =
      GallevoSharedPreferences.getInstance(context)

    val intervalSeconds =
      CleanupConfigParser.getIntervalSeconds(gallevoSharedPreferences.getSdkConfig())

    // A null interval means health collection is not configured, so no point is built, saved or
    // timestamped.
    if (intervalSeconds != null) {
      val sdkHealth = SdkHealth()
      sdkHealth.timestamp = TimeSource.now()
      sdkHealth.isSetup = SdkManager.isSetup(context)

      // For Scenario when last point has to be flushed/collected on 'teardown'
      if (sdkHealthReason == JobType.Teardown) {
        sdkHealth.isSetup = false
      }

      val gallevoDriveDetectionMode = GallevoSharedPreferences.getInstance(context).withReadLock {
        it.gallevoConfiguration?.gallevoDriveDetectionMode
      }

      // Only AUTO_OFF and INSURANCE count as AutoOff; any other mode, including a null
      // configuration, records AutoOn.
      sdkHealth.driveDetectionMode = when (gallevoDriveDetectionMode) {
        AUTO_OFF, INSURANCE -> AutoOff
        else -> AutoOn
      }

      // From Android 10, background location is a separate permission, so fine plus background is
      // Always and fine alone is WhileUsing; on older versions fine location alone counts as
      // Always.
      sdkHealth.locationPermission = if (AndroidApi.isAtLeastQ()) {
        if (!AndroidApi.hasPermission(context, ACCESS_FINE_LOCATION)) {
          PermissionLevel.Deny
        } else if (AndroidApi.hasPermission(context, ACCESS_BACKGROUND_LOCATION)) {
          PermissionLevel.Always
        } else {
          PermissionLevel.WhileUsing
        }
      } else {
        if (!AndroidApi.hasPermission(context, ACCESS_FINE_LOCATION)) {
          PermissionLevel.Deny
        } else {
          PermissionLevel.Always
        }
      }

      sdkHealth.activityPermission = if (AndroidApi.hasActivityRecognitionPermission(context)) {
        PermissionLevel.Always
      } else {
        PermissionLevel.Deny
      }

      sdkHealth.backgroundRestriction =
        if (PowerSaveUtils.isBackgroundRestricted2(context)) {
          PermissionLevel.Always
        } else {
          PermissionLevel.Deny
        }

      // Pie and later ask LocationManager directly; older versions fall back to
      // LocationPermissionChecker and record HighAccuracyOff instead of Off.
      sdkHealth.locationService = if (AndroidApi.isAtLeastPie()) {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!lm.isLocationEnabled) {
          LocationServiceState.Off
        } else {
          LocationServiceState.On
        }
      } else {
        if (!LocationPermissionChecker.isEnabled(context)) {
          LocationServiceState.HighAccuracyOff
        } else {
          LocationServiceState.On
        }
      }

      sdkHealth.isBatterySaver = PowerSaveUtils.isPowerSaveMode2(context)
      // Counts as mobile data only when connected over a network that is not unmetered.
      sdkHealth.isMobileDataEnabled =
        NetworkUtils.isNetworkConnected(context) && !NetworkUtils.isUnmetered(context)
      // Because && binds tighter than ||, this reads as (Wi-Fi state permission and
      // always-available scanning) or Wi-Fi enabled, so Wi-Fi being on is enough by itself to set
      // it true.
      sdkHealth.isWifiScanning = AndroidApi.hasPermission(context, ACCESS_WIFI_STATE) &&
          (context.applicationContext.getSystemService (Context.WIFI_SERVICE) as WifiManager).isScanAlwaysAvailable ||
          NetworkUtils.isWifiEnabled2(context)

      sdkHealth.isAirplaneMode = Settings.Global.getInt(
        context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0
      ) != 0

      val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
      // Clamps any negative capacity reading to 0.
      sdkHealth.batteryLevel = max(
        0, batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
      )

      // bucketStatus is left unset below Pie, where appStandbyBucket is not available.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val usageStatsManager =
          context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        sdkHealth.bucketStatus = usageStatsManager.appStandbyBucket
      }

      sdkHealth.isNetworkReachable = NetworkUtils.isNetworkConnected(context)
      sdkHealth.isBluetoothEnabled = BluetoothUtil.isBluetoothEnabled(context)
      sdkHealth.isAutoTrackingPaused = PauseManager.Companion(null).isAutoTripTrackingPaused(context)

      // By De Morgan, this is true only on Android 12 or later when fine location is missing while
      // coarse and background location are both granted; below Android 12 it is always false.
      sdkHealth.isPreciseLocationDisabled = !(
          !AndroidApi.isAtLeastS() ||
              AndroidApi.hasPermission(context, ACCESS_FINE_LOCATION) ||
              !AndroidApi.hasPermission(context, ACCESS_COARSE_LOCATION) ||
              !AndroidApi.hasPermission(context, ACCESS_BACKGROUND_LOCATION))

      sdkHealth.sdkHealthReason = sdkHealthReason

      // The status stays Unknown below Marshmallow or when the PowerManager query throws.
      sdkHealth.batteryOptimizationStatus = BatteryOptimizationStatus.Unknown
      if (AndroidApi.isAtLeastMarshmallow()) {
        try {
          val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
          val hasDisabledBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(context.packageName)
          sdkHealth.batteryOptimizationStatus = if (hasDisabledBatteryOptimizations) {
            BatteryOptimizationStatus.Disabled
          } else {
            BatteryOptimizationStatus.Enabled
          }
        } catch (e: Exception) {
          GallevoLogger.logDebugTagged(
            "SdkHealthUtil", "getBatteryOptimizationStatus", "Battery optimization exception $e"
          )
        }
      }

      sdkHealth.osVersion = AndroidApi.apiVersion
      sdkHealth.sdkVersion = GallevoUtils.sdkVersion()

      // Save and timestamp happen only when a DataStore instance exists; otherwise the point is
      // dropped and the last timestamp keeps its old value, so the next due-check tries again.
      DataStore.getInstance()?.apply {
        save(sdkHealth)
        GallevoLogger.logDebugTagged("SdkHealthUtil", "collectSdkHealthData", "SdkHealth point saved, point: $sdkHealth")
        gallevoSharedPreferences.setLastSdkHealthTimestamp(TimeSource.now())
      }
    }
  }

  @JvmStatic
  @Synchronized
  fun collectSdkHealthDataIfDue(context: Context, sdkHealthReason: JobType) {
    val gallevoSharedPreferences =
      GallevoSharedPreferences.getInstance(context)

    CleanupConfigParser.getIntervalSeconds(gallevoSharedPreferences.getSdkConfig())?.apply {
      // Example: a 900-second interval converts to 900,000 ms and is compared with the gap between
      // TimeSource.now() and the stored timestamp, so collection runs once that gap reaches
      // 900,000.
      if ((TimeSource.now() - gallevoSharedPreferences.getLastSdkHealthTimestamp()) >= SECONDS.toMillis(this.toLong())) {
        collectSdkHealthData(context, sdkHealthReason)
      }
    }
  }
}
