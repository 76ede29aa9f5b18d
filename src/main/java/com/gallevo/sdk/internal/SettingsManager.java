/*
 * Gathers the device's settings problems as errors and warnings, drops Google Play results whose
 * codes are on ignore lists, and tells the app when the set of problems changes.
 * maybeExecuteCompleteSettingsCheck decides whether to launch a SettingsCheckRunnable on the
 * scheduler. That runnable's onJob calls getSettingErrors, filters the Google Play errors, calls
 * getSettingWarnings, and hands the result first to maybeSendSettingsBroadcast and then to the
 * optional callback. maybeSendSettingsBroadcast compares the new lists with the last ones kept in
 * GallevoSharedPreferences and notifies and saves on a change; otherwise, in AUTO_OFF mode, it may
 * notify for a blocked resume, guarded by broadcastSent until resetBroadcastSent.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.gallevo.sdk.GooglePlayConnectionError;
import com.gallevo.sdk.GooglePlaySettingsError;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoIssueType;
import com.gallevo.sdk.GallevoResolvableError;
import com.gallevo.sdk.GallevoSettingError;
import com.gallevo.sdk.GallevoSettingWarning;
import com.gallevo.sdk.GallevoSettings;
import com.gallevo.sdk.GallevoSettingsCallback;
import com.gallevo.sdk.database.GallevoSharedPreferences;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import k3.J_2;
import k3.X_2;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsManager {

    /**
     * Value of TimeSource.now() at the most recent launch; being static, it is shared by every
     * SettingsManager, so one instance's launch also delays another's time-based recheck.
     */
    static long lastCheckTime = 0;
    /**
     * Set only on the AUTO_OFF resume-blocked path of maybeSendSettingsBroadcast and cleared only
     * by resetBroadcastSent, so once that path has fired, later calls skip it until a reset.
     */
    private boolean broadcastSent;
    private GallevoSharedPreferences dataStore;
    private GallevoScheduler taskRunner;
    /**
     * Most recently launched check; null before the first launch and after
     * cancelCompleteSettingsCheck, either of which makes the next
     * maybeExecuteCompleteSettingsCheck launch.
     */
    private SettingsCheckRunnable currentTask;
    // Google Play connection result codes that are not reported as setting errors.
    private final List<Integer> connectionResultCodesToIgnore = Arrays.asList(8, 13, 15, 10, 14);
    // Location settings status codes that are not reported as setting errors.
    private final List<Integer> settingsResultCodesToIgnore = Arrays.asList(8, 16, 14, 10, 17, 15, 13);

    public SettingsManager(GallevoSharedPreferences dataStore,
                           GallevoScheduler taskRunner) {
        this.dataStore = dataStore;
        this.taskRunner = taskRunner;
    }

    /**
     * One settings check run: onJob receives an object it casts to a coroutine Job and keeps it,
     * so cancel and isCompleted can act on the run in progress.
     */
    public final class SettingsCheckRunnable implements JobCallback {
        Context context = null;
        /**
         * Null for background checks, in which case the result only goes through
         * maybeSendSettingsBroadcast; maybeExecuteCompleteSettingsCheck also reads it to decide
         * whether a caller with a callback needs a new task.
         */
        com.gallevo.sdk.GallevoSettingsCallback callback = null;
        /**
         * Null until onJob runs, so before that cancel does nothing and isCompleted reports false,
         * which stops maybeExecuteCompleteSettingsCheck from replacing the task on the time rule.
         */
        private kotlinx.coroutines.Job future = null;

        private SettingsCheckRunnable(Context context,
                                      GallevoSettingsCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public final void onJob(Object o) {
            // Stored before the checks below so that cancel and isCompleted already see this run
            // while it is still working.
            this.future = (kotlinx.coroutines.Job) o;
            List<GallevoSettingError> settingErrorList = SettingsManager.getSettingErrors(SettingsManager.this, this.context);
            // Sized to the unfiltered count; ignored Google Play errors leave the final list
            // shorter.
            ArrayList<GallevoSettingError> errors = new ArrayList<>(settingErrorList.size());
            for (GallevoSettingError error : settingErrorList) {
                GallevoIssueType type = error.type;
                if (type == GallevoIssueType.GOOGLE_PLAY_SETTINGS_ERROR) {
                    // The code read from the settings result is looked up in
                    // settingsResultCodesToIgnore; the int is boxed, and Integer equality compares
                    // values, so a match drops this error.
                    int statusCode = ((GooglePlaySettingsError) error).googlePlaySettingsResult.a.a;
                    if (SettingsManager.getSettingsResultCodesToIgnore(SettingsManager.this).contains(statusCode)) {
                        continue;
                    }
                } else if (type == GallevoIssueType.GOOGLE_PLAY_CONNECTION_ERROR) {
                    // Same filter for connection failures, against connectionResultCodesToIgnore.
                    int connectionCode = ((GooglePlayConnectionError) error).connectionResult.b;
                    if (SettingsManager.getConnectionResultCodesToIgnore(SettingsManager.this).contains(connectionCode)) {
                        continue;
                    }
                }
                // Errors of every other type are kept as they are.
                errors.add(error);
            }
            List<GallevoSettingWarning> warnings = SettingsManager.getSettingWarnings(SettingsManager.this, this.context);
            GallevoSettings settingsCheckResult = new GallevoSettings(errors, warnings);
            // The broadcast decision uses the filtered errors and runs before the callback, so the
            // saved baseline is compared and possibly updated whether or not a callback is
            // present.
            SettingsManager.maybeSendSettingsBroadcast(SettingsManager.this, this.context, settingsCheckResult);
            if (this.callback != null) {
                GallevoLogger.logDebugTagged("GallevoSettingsManager$SettingsCheckRunnable", "run", "Gallevo settings fetched by application.");
                GallevoSettingsLogger.logSettings(settingsCheckResult);
                this.callback.onComplete(settingsCheckResult);
            }
        }

        /**
         * Cancels the stored Job if onJob has already received one; clearing currentTask is left
         * to the caller.
         */
        public final void cancel() {
            kotlinx.coroutines.Job job = future;
            if (job != null) {
                job.cancel(null);
            }
        }

        // True once the job has left its incomplete state.
        public final boolean isCompleted() {
            kotlinx.coroutines.Job job = future;
            if (job != null) {
                return job.isCompleted();
            }
            return false;
        }
    }

    /**
     * Cancels any current run and forgets it, so the next maybeExecuteCompleteSettingsCheck
     * launches a new task regardless of timing or callbacks.
     */
    public final void cancelCompleteSettingsCheck() {
        SettingsCheckRunnable task = this.currentTask;
        if (task != null) {
            task.cancel();
            currentTask = null;
        }
    }

    /**
     * Static, so the runnable passes the owning manager explicitly; the result is compared with
     * the lists last saved in the data store.
     */
    public static void maybeSendSettingsBroadcast(SettingsManager settingsManager, Context context,
                                                  GallevoSettings result) {
        List<GallevoSettingError> oldErrors = settingsManager.dataStore.getLastSettingsErrors();
        List<GallevoSettingWarning> oldWarnings = settingsManager.dataStore.getLastSettingsWarnings();

        List<GallevoSettingError> newErrors = result.errors;
        // Lists count as unchanged when both are empty or each contains every element of the
        // other, so order and repeats are ignored: old [A, B] and new [B, A], or old [A] and new
        // [A, A], leave this false, while old [A] and new [A, B] make it true.
        boolean errorsChanged =
                !((newErrors.isEmpty() && oldErrors.isEmpty()) ||
                        (newErrors.containsAll(oldErrors) && oldErrors.containsAll(newErrors)));

        List<GallevoSettingWarning> newWarnings = result.warnings;
        // Same comparison for warnings.
        boolean warningsChanged =
                !((newWarnings.isEmpty() && oldWarnings.isEmpty()) ||
                        (newWarnings.containsAll(oldWarnings) && oldWarnings.containsAll(newWarnings)));


        // Send out a broadcast if the lists of settings issues changed, or once in AUTO_OFF mode
        // when GallevoIssueType.LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME is reported.
        if (!errorsChanged
                && !warningsChanged) {
            // When nothing changed, only this path can notify, and it saves nothing, so the stored
            // lists remain the baseline for the next call.
            if (!settingsManager.broadcastSent) {
                GallevoSharedPreferences dataStore = settingsManager.dataStore;
                // Outside AUTO_OFF, or when no error carries the
                // LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME type, an unchanged result sends nothing.
                if (dataStore.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_OFF) {
                    Iterator<GallevoSettingError> it = result.errors.iterator();
                    while (it.hasNext()) {
                        // Types are compared by enum name; each matching error notifies, collects
                        // health data and sets broadcastSent.
                        if (it.next().type.name().equals(
                                GallevoIssueType.LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME.name())) {
                            GallevoLogger.logDebugTagged("GallevoSettingsManager", "maybeSendSettingsBroadcast", "sending settings broadcast for partial trip");
                            settingsManager.broadcastSent = true;
                            SdkCallbackManager2.notifyStateChange(context, !result.errors.isEmpty(), !result.warnings.isEmpty());
                            SdkHealthUtil.collectSdkHealthData(context, JobType.PermissionUpdate);
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Health data is collected only when errors changed; a change limited to warnings still
        // notifies and saves.
        if (errorsChanged) {
            SdkHealthUtil.collectSdkHealthData(context, JobType.PermissionUpdate);
        }
        GallevoLogger.logDebugTagged("GallevoSettingsManager", "maybeSendSettingsBroadcast", "sending settings broadcast.");
        GallevoSettingsLogger.logSettings(result);
        SdkCallbackManager2.notifyStateChange(context, !result.errors.isEmpty(), !result.warnings.isEmpty());
        // Saving after notifying makes this result the baseline that the next call compares
        // against.
        settingsManager.dataStore.setLastSettingsErrors(result.errors);
        settingsManager.dataStore.setLastSettingsWarnings(result.warnings);
    }

    /**
     * Lets the AUTO_OFF resume-blocked notification in maybeSendSettingsBroadcast fire again.
     */
    public final void resetBroadcastSent() {
        broadcastSent = false;
    }

    /**
     * A partial trip could not resume for want of location: a check now reports
     * LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME (with a null callback, by broadcast only).
     */
    public final void onResumeBlocked(Context context, GallevoSettingsCallback gallevoSettingsCallback) {
        maybeExecuteCompleteSettingsCheck(context, gallevoSettingsCallback);
    }

    /** A partial trip resumes: a later blocked resume may broadcast again. */
    public final void onResumeRequested() {
        resetBroadcastSent();
    }

    /**
     * Launches a new check when there is none, when the last one has completed and either more
     * than 60000 has passed since lastCheckTime or the caller passes a callback, or when the
     * current task has no callback and the caller has one, even if it is still running, without
     * cancelling it. With a task launched at 0 and finished, a call at 30000 without a callback
     * does nothing, one at 30000 with a callback launches, and one at 61000 without a callback
     * launches. A callback passed while a task that has its own callback is still running is never
     * invoked.
     */
    public final void maybeExecuteCompleteSettingsCheck(Context context, GallevoSettingsCallback gallevoSettingsCallback) {
        // Without a scheduler no check is launched and the callback is never called.
        if (taskRunner != null) {
            boolean needsNewTask = currentTask == null ||
                    (currentTask.isCompleted() && (TimeSource.now() - lastCheckTime > 60000L || gallevoSettingsCallback != null))
                    || currentTask.callback == null && gallevoSettingsCallback != null;
            if (needsNewTask) {
                GallevoLogger.logDebugTagged("GallevoSettingsManager",
                        "maybeExecuteCompleteSettingsCheck", "creating a completeSettingsCheckTask");
                this.currentTask = new SettingsCheckRunnable(context, gallevoSettingsCallback);
                taskRunner.launch(currentTask);
                // Stamped after the launch; the time rule above measures from here.
                lastCheckTime = TimeSource.now();
            }
        }
    }


    /**
     * Gives the runnable access to the private ignore list.
     */
    public static List getSettingsResultCodesToIgnore(SettingsManager settingsManager) {
        return settingsManager.settingsResultCodesToIgnore;
    }

    public static List getConnectionResultCodesToIgnore(SettingsManager settingsManager) {
        return settingsManager.connectionResultCodesToIgnore;
    }


    /**
     * Runs each check in a fixed order and appends one issue per failed check: power saving,
     * background restriction, location permission, Samsung battery optimization, OnePlus deep
     * optimization, activity recognition, airplane mode or Google Play location, then overlay
     * permission.
     */
    public static List<GallevoSettingError> getSettingErrors(SettingsManager settingsManager, Context context) {
        GallevoSettingError gallevoSettingError;
        ArrayList arrayList = new ArrayList();
        // Power saving with location power saving on is an error here; without it,
        // getSettingWarnings reports the same issue type as a warning instead, so the two never
        // both appear.
        if (PowerSaveUtils.isPowerSaveMode2(context) && PowerSaveUtils.isLocationPowerSaveOn(context)) {
            arrayList.add(new GallevoSettingError(GallevoIssueType.POWER_SAVER_MODE_ENABLED));
        }
        if (PowerSaveUtils.isBackgroundRestricted2(context)) {
            arrayList.add(new GallevoSettingError(GallevoIssueType.BACKGROUND_RESTRICTION_ENABLED));
        }
        // A check result of -2 yields an error only while a partial trip exists, and it skips the
        // permission checks in the else branch. Otherwise, a missing location permission becomes
        // PRECISE_LOCATION_DENIED on Android S or later when coarse location is granted and fine
        // is not, and LOCATION_PERMISSION_DENIED in every other case.
        if (-2 == PermissionChecker.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            GallevoSharedPreferences dataStore = settingsManager.dataStore;
            if (dataStore.isPartialTripExists()) {
                arrayList.add(new GallevoSettingError(GallevoIssueType.LOCATION_UNAVAILABLE_WHILE_DRIVE_RESUME));
            }
        } else if (!AndroidApi.hasLocationPermission(context)) {
            if (!AndroidApi.isAtLeastS()
                    || !AndroidApi.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                    || AndroidApi.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                gallevoSettingError = new GallevoSettingError(GallevoIssueType.LOCATION_PERMISSION_DENIED);
            } else {
                gallevoSettingError = new GallevoSettingError(GallevoIssueType.PRECISE_LOCATION_DENIED);
            }
            arrayList.add(gallevoSettingError);
        }
        if (BuildChecker.isSamsungDevice() && PowerSaveUtils.isBatteryOptimizationEnabled(context)) {
            arrayList.add(new GallevoSettingError(GallevoIssueType.BATTERY_OPTIMIZATION_ENABLED));
        }
        // On pre-Q OnePlus devices, a doze_mode_policy system string equal to "1" marks deep
        // optimization as enabled; a missing string or a read failure counts as disabled.
        if (BuildChecker.isOnePlusDevice() && !AndroidApi.isAtLeastQ() && BuildChecker.isOnePlusDevice()) {
            boolean isDeepOptimizationEnabled = false;
            try {
                String string = Settings.System.getString(context.getContentResolver(), "doze_mode_policy");
                if (string != null && string.equals("1")) {
                    isDeepOptimizationEnabled = true;
                }
            } catch (Exception e) {
                GallevoLogger.logDebugWithThrowable("PowerManagementUtil", "isDeepOptimizationEnabledForOnePlus", e, "Error in fetching Deep Optimization system string: %s", "doze_mode_policy");
            }
            if (isDeepOptimizationEnabled) {
                // The error is reported only with an intent the package manager can resolve, as a
                // GallevoResolvableError carrying that intent; if none resolves, the state is only
                // logged.
                Intent intent = null;
                GallevoIssueType gallevoIssueType = GallevoIssueType.ONE_PLUS_DEEP_OPTIMIZATION;
                if (gallevoIssueType.equals(GallevoIssueType.ONE_PLUS_DEEP_OPTIMIZATION)) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$BgOptimizeSwitchActivity"));
                    intent.setAction("com.android.settings.action.BACKGROUND_OPTIMIZE_SWITCH");
                    intent = context.getPackageManager().resolveActivity(intent, 0) != null ? intent : null;
                }
                if (intent != null) {
                    arrayList.add(new GallevoResolvableError(gallevoIssueType, intent));
                } else {
                    GallevoLogger.logDebugTagged("GallevoSettingsManager", "getSettingErrors", "OnePlus Deep Optimization is enabled but couldn't fetch navigable activity");
                }
            }
        }
        GallevoSharedPreferences dataStore2 = settingsManager.dataStore;
        // The activity recognition permission matters only in AUTO_ON mode and when
        // CleanupConfigParser finds the Default activity type in the SDK config.
        if (dataStore2.getDriveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
            ActivityType activityType = ActivityType.Default;
            if (CleanupConfigParser.hasDeviceType(settingsManager.dataStore.getSdkConfig(), activityType)
                    && !AndroidApi.hasActivityRecognitionPermission(context)) {
                arrayList.add(new GallevoSettingError(GallevoIssueType.ACTIVITY_RECOGNITION_PERMISSION_DENIED));
            }
        }
        // Holds the Google Play issue, connection or settings, if there is one.
        GallevoSettingError error = null;
        // Airplane mode is reported instead of running the Google Play check, which runs only when
        // Google Play services are available and the API level is at least Pie or location is
        // unavailable.
        if (LocationPermissionChecker.isAirplaneModeEnabled(context)) {
            arrayList.add(new GallevoSettingError(GallevoIssueType.AIRPLANE_MODE_ENABLED));
        } else if (MobileServicesUtility.isGmsAvailable(context) && (AndroidApi.isAtLeastPie() || !LocationPermissionChecker.isLocationAvailable(context))) {
            // Synchronously checks through Google Play services that high accuracy location is enabled.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                new IllegalStateException("GooglePlayApiHelper#checkIsHighAccuracyLocationEnabledSync called on main thread");
            }
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
            builder.addApi(LocationServices.API);
            J_2 googleApiClient = builder.build();

            ConnectionResult googlePlayConnectionResult = null;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            checks.Checks.checkState("blockingConnect must not be called on the UI thread", Looper.myLooper() != Looper.getMainLooper());
            checks.Checks.checkNotNull(timeUnit, "TimeUnit must not be null");
            // The lock is held across the connect steps and released in finally, so an exception
            // thrown inside still leaves it unlocked.
            googleApiClient.b.lock();
            try {

                Integer num = googleApiClient.v;
                if (num == null) {
                    googleApiClient.v = J_2.o((Collection) googleApiClient.o.values(), false);
                } else {
                    int intValue = num.intValue();
                    if (intValue == 2) {
                        throw new IllegalStateException("Cannot call blockingConnect() when sign-in mode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
                    }
                }
                Integer num2 = googleApiClient.v;
                checks.Checks.checkNotNull(num2);
                googleApiClient.r(num2.intValue());
                googleApiClient.c.e = true;
                X_2 googleApiClientBlockingConnectionResultX = googleApiClient.d;
                checks.Checks.checkNotNull(googleApiClientBlockingConnectionResultX);
                googlePlayConnectionResult = googleApiClientBlockingConnectionResultX.d(timeUnit);
            } finally {
                googleApiClient.b.unlock();
            }


            // The settings request is made only when connected. Any other outcome becomes a
            // GooglePlayConnectionError carrying the result, which onJob may drop by its
            // code.
            if (googlePlayConnectionResult.f() && googleApiClient.isConnected()) {
                // A single location request with priority 100, validated before being set, is sent
                // for the settings check.
                LocationRequest locationRequest = LocationRequest.e();
                validation.PriorityValidator.check(100);
                locationRequest.a = 100;
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(locationRequest);
                LocationServices.SettingsApi.getClass();
                playsettings.GooglePlaySettingsResult googlePlaySettingsResult = (playsettings.GooglePlaySettingsResult) googleApiClient.execute(new B3.l_2(googleApiClient, new E3.p_2(arrayList2, false, false))).a(5L, timeUnit);
                // A failed status becomes a GooglePlaySettingsError, which onJob may drop by
                // its status code.
                if (!googlePlaySettingsResult.a.e()) {
                    error = new GooglePlaySettingsError(googlePlaySettingsResult);
                }
            } else {
                GallevoLogger.logDebugTagged("GooglePlayApiHelper",
                        "checkIsHighAccuracyLocationEnabledSync",
                        String.valueOf(GooglePlayApiHelper.class) + ":Play services connection failed - " + googlePlayConnectionResult.b);
                error = new GooglePlayConnectionError(googlePlayConnectionResult);
            }
            if (error != null) {
                arrayList.add(error);
            }
        }
        // Applies only when hasPhoneTapEvent holds for the SDK config. If the manifest declares
        // SYSTEM_ALERT_WINDOW, the labeled break reaches the device-support test, which adds
        // OVERLAY_PERMISSION_DENIED when the device is unsupported. If the permission is not
        // declared or the package lookup fails, the break to log writes a debug line and no error
        // is added.
        if (PhoneScreenTapDetector.hasPhoneTapEvent(context,
                settingsManager.dataStore.getSdkConfig())) {
            // Checks whether the overlay permission is declared in the manifest.
            Intrinsics.checkNotNullParameter(context, "context");
            log:
            {
                phonetap:
                {
                    try {
                        String[] permissions = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
                        if (permissions != null) {
                            for (String str : permissions) {
                                if (Intrinsics.areEqual("android.permission.SYSTEM_ALERT_WINDOW", str)) {
                                    break phonetap;
                                }
                            }
                        }
                        break log;
                    } catch (PackageManager.NameNotFoundException e) {
                        GallevoLogger.logDebugTagged("AndroidApiHelper", "isPermissionInManifest", "Could not find package: %s", context.getPackageName());
                    }
                    break log;
                }
                if (!PhoneScreenTapDetector.isSupportedOnDevice(context)) {
                    arrayList.add(new GallevoSettingError(GallevoIssueType.OVERLAY_PERMISSION_DENIED));
                }
                return arrayList;
            }
            GallevoLogger.logDebugTagged("GallevoSettingsManager", "getSettingErrors", "No overlay permission in the manifest but PhoneTap enabled in config.");
        }
        return arrayList;
    }

    /**
     * Builds warnings for power saving without location power saving, BLE and Bluetooth
     * permissions, Bluetooth being off, and the pre-Pie location mode.
     */
    public static List<GallevoSettingWarning> getSettingWarnings(SettingsManager settingsManager, Context context) {
        ArrayList arrayList = new ArrayList();
        if (PowerSaveUtils.isPowerSaveMode2(context) && !PowerSaveUtils.isLocationPowerSaveOn(context)) {
            arrayList.add(new GallevoSettingWarning(GallevoIssueType.POWER_SAVER_MODE_ENABLED));
        }
        GallevoSharedPreferences gallevoSharedPreferences = GallevoSharedPreferences.getInstance(context);
        if (BeaconUtility.hasValidDriverId(context)) {
            // With a valid driver ID, failing either motion-permission check adds a BLE permission
            // warning.
            if (!AndroidApi.hasMotionPermissionGranted(context) || !AndroidApi.hasMotionPermission(context)) {
                arrayList.add(new GallevoSettingWarning(GallevoIssueType.BLE_PERMISSION_DENIED));
            }
        }
        // Saved vehicles without the motion permission add a Bluetooth permission warning.
        if (!gallevoSharedPreferences.getVehicleInfoList().isEmpty() && !AndroidApi.hasMotionPermission(context)) {
            arrayList.add(new GallevoSettingWarning(GallevoIssueType.BLUETOOTH_PERMISSION_DENIED));
        }
        // Each flag is true when its permission checks pass and its feature is in use (saved
        // vehicles, or a valid driver ID); only then can a turned-off adapter add
        // BLUETOOTH_DISABLED, and a device with no adapter adds nothing.
        boolean hasBluetoothPermission = AndroidApi.hasMotionPermission(context)
                && !settingsManager.dataStore.getVehicleInfoList().isEmpty();
        boolean hasBLEPermission =
                AndroidApi.hasMotionPermissionGranted(context)
                        && AndroidApi.hasMotionPermission(context)
                        && BeaconUtility.hasValidDriverId(context);
        if (hasBluetoothPermission || hasBLEPermission) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null && !defaultAdapter.isEnabled()) {
                arrayList.add(new GallevoSettingWarning(GallevoIssueType.BLUETOOTH_DISABLED));
            }
        }
        if (!AndroidApi.isAtLeastPie()) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
            } catch (Settings.SettingNotFoundException e) {
            }
            // Before Pie, a location_mode of 1 or 2 adds the warning; 0 adds none, and 0 is also
            // the value used when the setting is missing, and values of 3 or more add none either.
            if (locationMode > 0 && locationMode < 3) {
                arrayList.add(new GallevoSettingWarning(GallevoIssueType.LOCATION_MODE_HIGH_ACCURACY_DENIED));
            }
        }
        return arrayList;
    }

}
