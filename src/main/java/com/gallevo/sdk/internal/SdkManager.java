/*
 * Static public entry points of the SDK, plus the abstract instance API that an implementation
 * fills in. Setup validates the configuration, checks mobile-services availability, authenticates
 * with the server (skipped when mock drive is enabled), persists the result in
 * GallevoSharedPreferences and then starts the cached instance. Most asynchronous calls go through
 * runOnHandler, which runs an OperationTask on a worker thread and hands its result to a
 * main-thread Handler. The shared state is the static instance plus the preference flags:
 * isSdkSetupInternally decides whether getInstance creates or drops the instance, and isSetup adds
 * the external flag and a registered SetupReceiver PendingIntent. Many calls also post a metric
 * event through PublicApiMetricGenerator on a separate runnable.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.gallevo.sdk.ActiveDriveInfo;
import com.gallevo.sdk.GallevoBeaconScanCallback;
import com.gallevo.sdk.GallevoBroadcastReceiver;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoDriverAttributes;
import com.gallevo.sdk.GallevoErrorCode;
import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.GallevoInternalDriveTypePreview;
import com.gallevo.sdk.GallevoInternalDriveTypePreviewCallback;
import com.gallevo.sdk.GallevoMockAccidentConfiguration;
import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoPauseAutoTrackingResult;
import com.gallevo.sdk.GallevoRefreshBusinessHoursCallback;
import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.GallevoResumeAutoTrackingResult;
import com.gallevo.sdk.GallevoSettingError;
import com.gallevo.sdk.GallevoSettingWarning;
import com.gallevo.sdk.GallevoSettings;
import com.gallevo.sdk.GallevoSettingsCallback;
import com.gallevo.sdk.GallevoState;
import com.gallevo.sdk.GallevoStateCallback;
import com.gallevo.sdk.GallevoVehicleInfo;
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.feedback.GallevoFeedback;
import com.gallevo.sdk.manager.GeofenceManager;
import com.gallevo.sdk.manager.ServiceManagerFactory;
import com.gallevo.sdk.receiver.SetupReceiver;
import com.gallevo.sdk.services.TripService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base whose static methods act as a facade over one process-wide implementation, held in
 * instance. The abstract methods are what the static flows call on that implementation.
 */
public abstract class SdkManager {
  public static final Object stateLock = new Object();
  public static final Object setupLock = new Object();
  public static final Object driveLock = new Object();
  public static final Object trackingLock = new Object();
  @SuppressLint("StaticFieldLeak")
  protected static SdkManager instance;
  /**
   * Filled from ServiceLoader on the first getServiceManagerFactory call and then reused.
   */
  private static ServiceManagerFactory serviceManagerFactory;

  /**
   * Posts work through ThreadHandlers so the checks run off the caller's stack. Nothing happens
   * unless isSetup reports a complete setup.
   */
  public static void runIfSetup(final Context context) {
    ThreadHandlers.post(
        context,
        new Runnable() {
          public void run() {
            if (isSetup(context)) {
              // Initializes the callback manager only while it is still uninitialized, so repeated
              // calls do not run init again.
              if (SdkCallbackManager2.isUninitialized()) {
                SdkCallbackManager2.init(context);
              }
              // Partial-trip handling and the power-saver log run only for a set-up SDK, after the
              // callback manager is ready.
              PartialTripFixer.handlePartialTripOnProcessStart(context);
              BatteryUtility.maybeLogPowerSaverModeStatus(context);
            }
          }
        });
  }

  /**
   * Pairs work done on the worker thread with delivery of its result to the caller. Subclasses
   * supply execute, and deliverResult forwards to the callback given at construction.
   */
  public abstract static class OperationTask {
    private GallevoOperationCallback callback;

    // Runs on the worker thread
    public abstract GallevoOperationResult execute();

    // Send the result back to the caller
    public final void deliverResult(GallevoOperationResult result) {
      // A null callback silently drops the result. The feedback methods construct tasks with null,
      // so their outcome, including parse errors, is never reported.
      if (callback != null) {
        callback.onCompletion(result);
      }
    }

    // Pass the callback down from the caller
    protected OperationTask(GallevoOperationCallback callback) {
      this.callback = callback;
    }
  }

  /**
   * The Handler is created before posting, on the calling thread, and captured by the runnable.
   * execute runs on the worker and its result is then posted back to that handler, so a caller's
   * callback never runs on the worker thread.
   */
  private static void runOnHandler(final OperationTask task) {
    final Handler handler = GallevoUtils.createMainHandler();

    ThreadHandlers.postToWorker(new Runnable() {
      @Override
      public void run() {
        // Run the operation on the worker thread
        final GallevoOperationResult result = task.execute();

        // Post the result back to the caller's handler
        if (!handler.post(new Runnable() {
          @Override
          public void run() {
            // Send the final result to the user's callback
            task.deliverResult(result);
          }
        })) {
          GallevoLogger.logDebugTagged(
              "GallevoImpl$27", "run", "Failed to post result to app handler %s",
              handler.getLooper().getThread().getName());
        }
      }
    });
  }

  /**
   * All four preference checks must hold, in order. The config version test is reached only when
   * external setup was recorded, because && short-circuits.
   */
  private static boolean hasSetupData(Context context) {
    GallevoSharedPreferences gallevoSharedPreferences =
        GallevoSharedPreferences.getInstance(context);

    return gallevoSharedPreferences.isSdkSetupExternally() &&
        CleanupConfigParser.isAboveMinVersion(gallevoSharedPreferences.getSdkConfig()) &&
        gallevoSharedPreferences.isPermissionOrProviderSet(context) &&
        gallevoSharedPreferences.isAppIntentServiceValid();
  }

  /**
   * Returns the cached field without creating an instance, so it is null until getInstance has
   * built one.
   */
  public static SdkManager currentInstance() {
    return instance;
  }

  /** The current instance when it runs for the given driver, else null. */
  public static SdkManager forDriver(String driverId) {
    // Reads the field once into a local, so the same object is both checked and returned.
    // TextUtils.equals treats two nulls as equal, so a null driverId matches an instance whose
    // stored driver id is also null.
    SdkManager sdk = instance;
    return sdk != null && TextUtils.equals(driverId, sdk.getSdkDatabase().getDriverId()) ? sdk : null;
  }

  /** Where the app's completion of a callback is recorded: the stored callbacks (null without a store). */
  public SdkCallbackDataStore getCallbackCompletionListener() {
    // The callback store comes from the trip DataStore, and a missing store yields null rather
    // than an exception.
    DataStore store = getTripDatabase();
    return store == null ? null : store.getCallbackDataStore();
  }

  /**
   * Synchronized so that two threads cannot both build an instance. The internal-setup preference
   * is the switch: while it is true, the first call creates either the mock TestingDriveService or
   * GallevoSdkImpl; once it is false, any cached instance is dropped and null is returned.
   */
  public static synchronized SdkManager getInstance(Context context) {
    if (GallevoSharedPreferences.getInstance(context).isSdkSetupInternally()) {
      if (instance == null) {
        instance = ManifestFlags.isMockDriveEnabled(context)
            ? TestingDriveService.create(context) : GallevoSdkImpl.createInstance(context);
      }
    } else {
      instance = null;
    }
    return instance;
  }

  /**
   * Two separate definitions of "set up". With mock drive enabled, the answer comes from the
   * testing library found by reflection plus three preference checks (no config version check).
   * Otherwise hasSetupData must hold and the SetupReceiver broadcast PendingIntent must still
   * exist.
   */
  public static boolean isSetup(Context context) {
    // Check to see if testing library values are present using reflection
    // before going to the Gallevo SDK shared prefs
    if (ManifestFlags.isMockDriveEnabled(context)) {
      // Any reflective failure, such as the testing class or one of its methods being absent,
      // falls into the catch and reports not set up.
      try {
        boolean isGallevoSharedPreferenceSetup;
        Class<?> objectClass =
            Class.forName("com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
        Method getInstance = objectClass.getMethod("getInstance");
        Method getAppBroadcastReceiver = objectClass.getMethod("getAppBroadcastReceiver");
        Method getAppNotificationProvider = objectClass.getMethod("getAppNotificationProvider");

        // getInstance is invoked with a null receiver because it is called as a static method. The
        // other two accessors are then called on the returned object.
        Object mock = getInstance.invoke(null);
        Object broadcastReceiver = getAppBroadcastReceiver.invoke(mock);
        Object notificationProvider = getAppNotificationProvider.invoke(mock);
        GallevoSharedPreferences gallevoSharedPreferences =
                GallevoSharedPreferences.getInstance(context);
        // The mock is considered set up only if it already has both an app broadcast receiver and
        // a notification provider, and the same preference flags as the real path are set.
        isGallevoSharedPreferenceSetup =
                broadcastReceiver != null &&
                        notificationProvider != null &&
                        gallevoSharedPreferences.isSdkSetupExternally() &&
                        gallevoSharedPreferences.isPermissionOrProviderSet(context) &&
                        gallevoSharedPreferences.isAppIntentServiceValid();

        if (isGallevoSharedPreferenceSetup) {
          return true;
        }
      } catch (Exception e) {
        return false;
      }
      return false;
    }

    // FLAG_NO_CREATE asks for an existing matching PendingIntent without making one. A null result
    // means no SetupReceiver broadcast with request code 0 is registered, so the SDK counts as not
    // set up even when the preferences say otherwise.
    if (hasSetupData(context)) {
      return PendingIntents.getBroadcast(
          context.getApplicationContext(), SetupReceiver.class, 0, PendingIntent.FLAG_NO_CREATE) != null;
    }

    return false;
  }

  /**
   * Lazily takes the first provider ServiceLoader finds. If none is registered, the field stays
   * null and the lookup is repeated on the next call.
   */
  public static ServiceManagerFactory getServiceManagerFactory() {
    if (serviceManagerFactory == null) {
      ServiceLoader<ServiceManagerFactory> serviceManagerLoader = ServiceLoader.load(ServiceManagerFactory.class);
      Iterator<ServiceManagerFactory> iterator = serviceManagerLoader.iterator();
      if (iterator.hasNext()) {
        serviceManagerFactory = iterator.next();
      }
    }

    return serviceManagerFactory;
  }

  /**
   * Synchronous setup. It runs cheap prechecks, then the service-availability checks, then
   * doEverything. On failure it tears down any instance that was created; on success it persists
   * the region and starts the instance. It returns the SetupResult's result, except when
   * persistRegion fails.
   */
  public static GallevoOperationResult setup(
      final Context context, GallevoConfiguration configuration,
      Class appIntentServiceClass,
      Class notificationProviderClass) {
    LooperAssertions.assertOnMainLooper();

    GallevoOperationResult errorResult = null;
    // These first gates return before anything else is touched. A missing notification provider is
    // accepted only when the manifest flag disables foreground mode.
    if (!AndroidApi.isSupported()) {
      errorResult = GallevoOperationResult.createError(
        GallevoErrorCode.ANDROID_VERSION_NOT_SUPPORTED,
        UnsupportedSdkMessage.unsupportedMessage);
    } else if (null == notificationProviderClass && !ManifestFlags.isForegroundDisabled(context)) {
      errorResult = GallevoOperationResult.createError(
          GallevoErrorCode.NOTIFICATION_PROVIDER_ERROR,
          "Notification Provider is required for Gallevo SDK setup");
    }
    if (null != errorResult) {
      GallevoUtils.maybeLogResult(errorResult);
      return errorResult;
    }

    GallevoLogger.logDebugTagged(
        "GallevoImpl", "setup", "Setup running on thread %s", Thread.currentThread().getName());

    // Captured before doEverything changes any state, so persistRegion can tell a first setup from
    // a repeated one.
    boolean isAlreadySetup = isSetup(context);

    GallevoOperationResult result = GallevoOperationResult.createSuccess();

    // Decision tree on the service-check helpers. Without GMS, devices that do not pass
    // isHuaweiDevice fail at once. Those that pass fail if getEmuiVersion is null, if HMS is
    // missing, or if HMS needs an update; if HMS is present and current, result stays success.
    // With GMS present, only a required GMS update fails.
    if (MobileServicesUtility.isGmsMissing(context)) {
      if (BuildChecker.isHuaweiDevice()) {
        if (BuildChecker.getEmuiVersion() == null) {
          result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_DEVICE,
                  "Gallevo SDK does not support this device, please contact support@sdk-vendor.example.");
        }
        else if (MobileServicesUtility.isHmsMissing(context)) {
          result = GallevoOperationResult.createError(
                  GallevoErrorCode.GOOGLE_AND_HUAWEI_MOBILE_SERVICES_UNAVAILABLE,
                  "Cannot setup Gallevo SDK as both Google and Huawei Mobile Services are not available on this device.");
        }
        else if (MobileServicesUtility.isHmsUpdateRequired(context)) {
          result = GallevoOperationResult.createError(
                  GallevoErrorCode.HUAWEI_MOBILE_SERVICES_UPDATE_REQUIRED,
                  "Cannot setup Gallevo SDK as Huawei Mobile Services version installed on device needs to be updated.");
        }
      }
      else {
        result = GallevoOperationResult.createError(
                GallevoErrorCode.GOOGLE_PLAY_SERVICES_UNAVAILABLE,
                "Cannot setup Gallevo SDK as Google Play services is not available on this device.");
      }
    }
    else if (MobileServicesUtility.isGmsUpdateRequired(context)) {
      result = GallevoOperationResult.createError(
              GallevoErrorCode.GOOGLE_PLAY_SERVICES_UPDATE_REQUIRED,
              "Cannot setup gallevo SDK as Google Play Services version installed on device needs to be updated.");
    }

    final SetupResult setupResult;

    // A precheck failure is logged and wrapped so that the shared failure handling below also runs
    // for it.
    if (!result.isSuccess()) {
      GallevoUtils.maybeLogResult(result);
      setupResult = new SetupResult(result);
    } else {
      // no errors thus far, continue actual setup
      setupResult = doEverything(context, configuration, appIntentServiceClass, notificationProviderClass);
    }

    // Failure path. getInstance returns an instance only if the internal-setup flag was already
    // written (configureSdk writes it, and so does any earlier setup), so teardown runs only when
    // there is something to undo. Otherwise the pending logs are just flushed.
    if (!setupResult.result.isSuccess()) {
      SdkManager instance = SdkManager.getInstance(context);

      if (instance != null) {
        // Call log on different error codes.
        switch (setupResult.result.getErrorCode()) {
          // Logs only whether the key was null. A non-null key is replaced by a fixed placeholder
          // so that the key never reaches the log.
          case INVALID_SDK_KEY:
            GallevoLogger.logDebugTagged(
                "GallevoImpl", "setup",
                "Passed sdkKey: " + (configuration.getSdkKey() == null ? "null" : "<redacted>"));
            break;

          case INVALID_DRIVER_ID:
            GallevoLogger.logDebugTagged(
                "GallevoImpl", "setup", "Passed userId: " + configuration.getDriverId());
            break;

          // Logs the provider's class name, or the literal "null" when none was passed.
          case NOTIFICATION_PROVIDER_ERROR:
            String notificationProviderName = "null";
            if (notificationProviderClass != null) {
              notificationProviderName = notificationProviderClass.getName();
            }

            GallevoLogger.logDebugTagged(
                "GallevoImpl", "setup", "NotificationProvider: " + notificationProviderName);
            break;

          default:
            GallevoLogger.logDebugTagged(
                    "GallevoImpl", "setup",
                    "Setup task failed with error code: " + setupResult.result.getErrorCode());
            break;
        }

        GallevoLogger.logDebugTagged(
            "GallevoImpl", "setup", "Setup failed: " + setupResult.result.getErrorMessage());
        // Teardown undoes the partly created instance and its state, so a later setup starts again
        // from scratch.
        instance.teardown(context);
      } else {
        SdkLogger.flushAll();
      }
    } else {
      // Success path. When the trip service may start, it waits for the instance's pending tasks,
      // passing 5 as timeoutSec. The boolean result is not checked.
      if (GallevoServiceManager.canStartTripService()) {
        SdkManager.getInstance(context).awaitTaskCompletion(context, 5);
      }

      // Read straight from the field. The success path of doEverything has created it, either
      // through configureSdk or through the already-set-up branch, which calls getInstance.
      SdkManager instance = SdkManager.instance;

      // persist the region
      if (!instance.persistRegion(context, configuration.getRegion(), isAlreadySetup)) {
        String  message = "Something bad happened. Gallevo SDK is in inconsistent state. " +
                "Contact support@sdk-vendor.example if problem persists.";
        result = GallevoOperationResult.createError(
          GallevoErrorCode.GALLEVO_SDK_ERROR, message);
        GallevoLogger.logDebugTagged(
          "GallevoImpl", "setup", "Setup failed: " + result.getErrorMessage());
        return result;
      }
      // Starts the instance, then sends local broadcasts so that receivers re-check location
      // settings and permission for the now-running SDK.
      instance.start();
      LocalBroadcastManager localBroadcaster =
          LocalBroadcastManager.getInstance(context);

      localBroadcaster.sendBroadcast(new Intent("com.gallevo.sdk.LOCATION_SETTINGS"));
      localBroadcaster.sendBroadcast(new Intent("com.gallevo.sdk.LOCATION_PERMISSION"));

      PublicApiMetricGenerator.broadcastEvent(context, "setup");

      // Startup work and the health-data check are queued only after the instance has started.
      ThreadHandlers.post(context, new StartupTask(context));

      SdkHealthUtil.collectSdkHealthDataIfDue(
        context, JobType.SdkSetup);
    }
    return setupResult.result;
  }

  /**
   * Real setup work, returning a SetupResult. The steps are: validate fields, refuse region
   * changes, handle a repeated setup with saved data, authenticate with the server (skipped in
   * mock mode), validate the returned config, compute the stored driver id, and finally
   * configureSdk.
   */
  private static SetupResult doEverything(
    final Context context, GallevoConfiguration configuration,
    Class<? extends GallevoBroadcastReceiver> appIntentServiceClass,
    Class<? extends GallevoNotificationProvider> notificationProviderClass) {

    // Stays empty in mock mode because the device id is looked up only on the server path.
    // configureSdk then receives "".
    String androidId = "";

    // Each branch of the chain below assigns either an error or success, so fieldError is non-null
    // when it is tested.
    GallevoOperationResult fieldError = null;
    if (null == configuration) {
      String message = "Cannot perform this operation as GallevoConfiguration is null";
      fieldError = GallevoOperationResult.createError(
          GallevoErrorCode.GALLEVO_CONFIGURATION_ERROR, message);
    } else {
      // Driver id rules, checked in order: non-null and non-empty, only allowed characters, at
      // most 64 characters. For example, a 65-character id made of valid characters fails only the
      // last check.
      if (configuration.getDriverId() == null || "".equals(configuration.getDriverId())) {
        String message = "Invalid value supplied for driver id. It should be a non null, " +
            "non empty string which uniquely identifies this driver for this application";
        fieldError = GallevoOperationResult.createError(GallevoErrorCode.INVALID_DRIVER_ID, message);
      } else if (!GallevoUtils.isValidIdentifier(configuration.getDriverId())) {
        String message = "Not a valid driver Id, cannot continue. Please look at " +
            "Gallevo.isValidInputParameter(String) for list of disallowed characters in driverId";
        fieldError = GallevoOperationResult.createError(GallevoErrorCode.INVALID_DRIVER_ID, message);
      } else if (configuration.getDriverId().length() > 64) {
        fieldError = GallevoOperationResult.createError(GallevoErrorCode.INVALID_DRIVER_ID,
            "driverId cannot be longer than 64 characters.");
      } else {
        // The SDK key and region are checked only after the driver id has passed. A null region
        // maps to REGION_UNSUPPORTED.
        String sdkKey = configuration.getSdkKey();
        if (sdkKey == null || "".equals(sdkKey)) {
          String message = "Not a valid sdk key, cannot continue. To get your key, " +
              "please sign up at https://developers.sdk-vendor.example.. " +
              " If you have already signed up, ensure that you are using the SDK key from your account " +
              "and not the Analytics API key for SDK setup.";
          fieldError = GallevoOperationResult.createError(GallevoErrorCode.INVALID_SDK_KEY, message);
        } else if (configuration.getRegion() == null) {
          String message = "Not a supported region. Please contact support@sdk-vendor.example.";
          fieldError = GallevoOperationResult.createError(GallevoErrorCode.REGION_UNSUPPORTED, message);
        } else {
          fieldError = GallevoOperationResult.createSuccess();
        }
      }
    }
    if (!fieldError.isSuccess()) {
      GallevoUtils.maybeLogResult(fieldError);
      return new SetupResult(fieldError);
    }

    GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);

    // check if the region is changed.
    GallevoConfiguration oldConfiguration = database.getGallevoConfiguration();

    boolean regionChanged = false;

    // Region-change detection. Without a stored configuration it falls back to regionName.json in
    // the SDK directory and compares its integer "region" field with getRegion().getValue(). A
    // missing, unreadable or malformed file counts as no change.
    if (null == oldConfiguration) {
      File regionFile = new File(
          StorageUtil.getSdkDirectory(context),
          "regionName.json");
      if (regionFile.exists()) {
        try {
          String regionJsonString = StorageUtil.readText(new FileInputStream(regionFile));

          JSONObject json = new JSONObject(regionJsonString);
          int oldRegion = json.getInt("region");

          // For example, a file holding region 1 and a new configuration whose region value is 2
          // sets regionChanged, and setup is refused.
          if (oldRegion != configuration.getRegion().getValue()) {
            regionChanged = true;
          }

        } catch (IOException | JSONException exception) {
          // ignore it
        }
      }

    } else if (oldConfiguration.getRegion() != configuration.getRegion()) {
      regionChanged = true;
    }

    // A region change is refused outright. Nothing is torn down and nothing is written, so the old
    // setup stays as it was.
    if (regionChanged) {
      String message =
          "Changing region is not allowed. Please contact support@sdk-vendor.example.";
      GallevoOperationResult result =
          GallevoOperationResult.createError(GallevoErrorCode.REGION_SWITCH_ERROR, message);
      return new SetupResult(result);
    }

    // This branch runs only when full setup data and a stored configuration both exist. An
    // identical configuration either takes the fast path below or reloads preferences. A different
    // configuration tears the old instance down. Both fall through to a fresh authentication,
    // except on the fast path.
    if (hasSetupData(context) && oldConfiguration != null) {
      if (GallevoUtils.isSameConfiguration(oldConfiguration, configuration)) {
        // Recomputes the driver id with the stored config key and the current device id. A
        // mismatch with the stored id means the configuration matches but the device identity does
        // not, and that case goes on to re-initialize.
        String baseServiceDriverId = GallevoUtils.computeDriverId(
            context.getPackageName(),
            database.getSdkConfigKey(),
            configuration.getDriverId(),
            DeviceIdUtils.getAndroidId(context),
            configuration.getRegion());
        boolean isIdenticalDriver = baseServiceDriverId.equals(
            database.getDriverId());
        // Fast path: no network call. Only the receiver and provider classes, the detection mode,
        // the driver attributes and the stored configuration are refreshed.
        if (isIdenticalDriver) {
          GallevoLogger.logInfo(
              "GallevoImpl", "setupInBackgroundThread",
              "Gallevo is already setup for this driver Id.");
          database.setAppIntentService(appIntentServiceClass);
          database.setNotificationProviderClass(notificationProviderClass);

          // getInstance ensures the instance exists while the internal flag is set, and the direct
          // field read then returns that same object.
          SdkManager sdkManager = SdkManager.getInstance(context);
          SdkManager current = SdkManager.instance;
          GallevoOperationResult modeResult = null;
          // The mode is switched only when it differs from the stored configuration, so modeResult
          // stays null when there is nothing to change.
          if (configuration.getGallevoDriveDetectionMode()
              != oldConfiguration.getGallevoDriveDetectionMode()) {
            modeResult = current.setDriveDetectionMode(
                context, configuration.getGallevoDriveDetectionMode());
          }
          // a failed mode change skips the remaining updates
          if (modeResult == null || modeResult.isSuccess()) {
            // Attributes are pushed only when they changed. The new configuration is always
            // persisted on this path, even when the mode did not change.
            if (!configuration.getDriverAttributes().equals(oldConfiguration.getDriverAttributes())) {
              current.setDriverAttributes(configuration.getDriverAttributes());
            }
            GallevoSharedPreferences.getInstance(context).setGallevoConfiguration(configuration);
            if (modeResult == null) {
              modeResult = GallevoOperationResult.createSuccess();
            }
          }
          // refresh runs only after a successful update. A failed mode change is returned as the
          // setup result without a refresh.
          if (modeResult.isSuccess()) {
            sdkManager.refresh();
          }
          return new SetupResult(modeResult);
        }

        GallevoLogger.logInfo(
            "GallevoImpl", "setupInBackgroundThread",
            "Setup called with same configuration after back up and restore of SDK data. " +
                "Re-initializing the SDK.");
        // Same configuration but a different computed driver id: the preferences are reloaded and
        // the code falls through to a full authentication.
        database.reloadPreferences();

      } else {
        GallevoLogger.logInfo(
            "GallevoImpl", "setupInBackgroundThread",
            "Gallevo is setup already with a different configuration. " +
                "Tearing it down and re-initializing");

        // Tears down the old setup before the new configuration is authenticated. If no instance
        // exists, the logs are only flushed.
        SdkManager instance = SdkManager.getInstance(context);

        if (instance != null) {
          GallevoLogger.logDebugTagged(
              "GallevoImpl", "setupInBackgroundThread",
              "Setup called with a different configuration");
          instance.teardown(context);
        } else {
          SdkLogger.flushAll();
        }
      }
    }

    SdkConfig sdkConfig = null;
    SdkKey sdkKey = null;
    // Mock mode skips authentication entirely. sdkConfig and sdkKey stay null, and no driver id is
    // written here.
    if (!ManifestFlags.isMockDriveEnabled(context)) {
      // contact the sdkserver to setup this sdk and get the sdkConf
      androidId = DeviceIdUtils.getAndroidId(context);
      GallevoAuthenticateResponse authenticateResponse =
          GallevoAuthenticateResponse.createAuthenticateResponse(
              context, database, configuration, androidId);

      // Maps the server status to an error code: a null response or INVALID_SDK_KEY gives
      // INVALID_SDK_KEY, REGION_UNSUPPORTED and USER_DEPROVISIONED map to their own codes, and any
      // other non-OK status is reported as NETWORK_NOT_AVAILABLE.
      if (null == authenticateResponse ||
          authenticateResponse.sdkAuthStatusCode == AuthStatus.INVALID_SDK_KEY) {
        GallevoOperationResult result =
            GallevoOperationResult.createError(GallevoErrorCode.INVALID_SDK_KEY,
            "Not a valid sdk key, cannot continue. To get your key, " +
            "please sign up at https://developers.sdk-vendor.example.. " +
            " If you have already signed up, ensure that you are using the SDK key from your account " +
            "and not the Analytics API key for SDK setup.");
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }
      if (authenticateResponse.sdkAuthStatusCode == AuthStatus.REGION_UNSUPPORTED) {
        String message = "Not a supported region. Please contact support@sdk-vendor.example.";
        GallevoOperationResult result =
            GallevoOperationResult.createError(GallevoErrorCode.REGION_UNSUPPORTED, message);
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }
      if (authenticateResponse.sdkAuthStatusCode == AuthStatus.USER_DEPROVISIONED) {
        GallevoOperationResult result =
            GallevoOperationResult.createError(
                GallevoErrorCode.USER_DEPROVISIONED,
                "The user has been deprovisioned from using the Gallevo SDK.");
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }
      if (authenticateResponse.sdkAuthStatusCode != AuthStatus.OK) {
        String message = "Cannot setup on device as network connectivity is " +
            "unavailable or is flaky. " +
            "Gallevo setup requires network connectivity. " +
            "Try again after connecting the device to a reliable network. " +
            "Contact support@sdk-vendor.example if problem persists.";
        GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.NETWORK_NOT_AVAILABLE, message);
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }

      // Check if we were able to parse the binary network response
      sdkConfig = CleanupConfigParser.fromBinary(authenticateResponse.sdkConfig);
      if (sdkConfig == null || sdkConfig.misc == null || sdkConfig.tripDetection == null
          || sdkConfig.eventDetection == null || sdkConfig.upload == null || sdkConfig.sdkKey == null
          || CleanupConfigParser.parseSdkKey(sdkConfig.sdkKey) == null) {
        String message = "Unable to parse binary network response. Please contact support@sdk-vendor.example if issue persists.";
        GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.GALLEVO_SDK_ERROR, message);
        return new SetupResult(result);
      }

      // Check if we have the minimum sdk version required
      if (!CleanupConfigParser.isAboveMinVersion(sdkConfig)) {
        String message = "Invalid network response. Please contact support@sdk-vendor.example.";
        GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.GALLEVO_SDK_ERROR, message);
        return new SetupResult(result);
      }

      // Check if we were able to parse the sdk key.
      sdkKey = CleanupConfigParser.parseSdkKey(sdkConfig.sdkKey);
      if (sdkKey == null) {
        String message = "Unable to parse SDK key. Please contact support@sdk-vendor.example if issue persists.";
        GallevoOperationResult result = GallevoOperationResult.createError(GallevoErrorCode.INVALID_SDK_KEY, message);
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }

      // Check if motorcycle mode is enabled
      if (!CleanupConfigParser.isBackgroundEnabled(sdkConfig) &&
              configuration.getDriverAttributes().getVehicleType() == GallevoVehicleType.MOTORCYCLE) {
        String message = "Motorcycle feature is not currently supported. " +
                "Please contact support@sdk-vendor.example.";
        GallevoOperationResult result =
                GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_VEHICLE_TYPE, message);
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }

      // The stored driver id is computed from the package name, the application id taken from the
      // parsed key, the caller's driver id, the device id and the region. An empty result aborts
      // setup.
      String driverId = GallevoUtils.computeDriverId(
          context.getPackageName(), sdkKey.applicationId, configuration.getDriverId(),
          androidId, configuration.getRegion());

      if (null == driverId || "".equals(driverId)) {
        String message =
            "Driver Id could not be computed. Driver id: " + configuration.getDriverId();
        GallevoOperationResult result =
            GallevoOperationResult.createError(GallevoErrorCode.GALLEVO_SDK_ERROR, message);
        GallevoUtils.maybeLogResult(result);
        return new SetupResult(result);
      }

      GallevoLogger.logDebugTagged(
          "GallevoImpl", "setupInBackgroundThread", "Created new id : " + driverId);

      // The driver id is stored before the authentication result is handed to the preferences.
      database.setDriverId(driverId);
      database.handleAuthenticationResult(authenticateResponse);
    }

    // The receiver and provider classes are stored on both the real and mock paths, just before
    // configureSdk.
    database.setAppIntentService(appIntentServiceClass);
    database.setNotificationProviderClass(notificationProviderClass);
    GallevoOperationResult configResult = configureSdk(
        context, database, configuration, sdkKey, androidId);
    return new SetupResult(configResult);
  }

  /**
   * The order of steps matters. The configuration is saved, then the internal flag is set so that
   * getInstance builds the instance. The driver is saved and the instance refreshed, and only then
   * is the external flag set, so isSetup and hasSetupData cannot succeed before the instance has
   * been refreshed.
   */
  private static GallevoOperationResult configureSdk(
      Context context, GallevoSharedPreferences database,
      GallevoConfiguration configuration, SdkKey sdkKey, String androidSdkId) {
    database.setGallevoConfiguration(configuration);

    // Diagnostic only: it logs when an instance already exists although the internal flag was not
    // yet set, and does not change anything.
    if (instance != null && !database.isSdkSetupInternally()) {
      GallevoLogger.logDebugTagged(
          "GallevoImpl", "setupInBackgroundThread",
          "Gallevo instance is not null even though this is a new setup call");
    }

    database.setSdkSetupInternally(true);
    // Must come after setSdkSetupInternally(true), because getInstance returns null while that
    // flag is false.
    SdkManager instance = SdkManager.getInstance(context);

    // In the mock case the sdkKey is null.
    String applicationId = (sdkKey == null ? null : sdkKey.applicationId);
    instance.saveDriverIfChanged(
        applicationId, configuration, androidSdkId, DeviceInfo.detect(context),
        database.getInternalDriverAttributes());

    instance.refresh();
    database.setSdkSetupExternally(true);
    GallevoLogger.logInfo("GallevoImpl", "setupInBackgroundThread", "Gallevo is setup.");
    return GallevoOperationResult.createSuccess();
  }

  public abstract void setDriveInfoProvider(ActiveDriveHolder activeDriveHolder);

  public abstract void startDriveInternal(
      DriveState driveState, String trackingId, RecognizedActivityPair recognizedActivityPair);

  public abstract void saveDriverIfChanged(
      String applicationId, GallevoConfiguration configuration, String deviceId,
      DeviceInfo deviceInfo, String internalDriverAttributes);

  public abstract void setDriverAttributes(GallevoDriverAttributes driverAttributes);

  public abstract void updateAssociatedVehicles(List<GallevoVehicleInfo> vehicleInfoList);

  public abstract void refresh();

  /**
   * setup calls this with 5 as timeoutSec and ignores the returned boolean.
   */
  public abstract boolean awaitTaskCompletion(Context context, int timeoutSec);

  public abstract void pause();

  public abstract void resume();

  public abstract void start();

  public abstract ActivityManager2 getAnalytics();

  public abstract void stop();

  public abstract boolean isRunning();

  public abstract boolean isInForeground();

  public abstract void reset();

  public abstract void restartDetection();

  public abstract GallevoOperationResult triggerMockAccident(Context context,
      GallevoMockAccidentConfiguration mockConf);

  public abstract Long getTrackingId();

  /**
   * Used only by the mock-drive session calls below, which pass the new session id or null.
   */
  public abstract void setTrackingIdNoOp(String sessionId);

  public abstract void flush();

  public abstract GallevoOperationResult startDrive(
      Context context, String trackingId);

  public abstract GallevoOperationResult stopDrive();

  public abstract GallevoOperationResult stopManualDrive2(Context context);

  public abstract GallevoOperationResult saveEventFeedback(EventFeedback feedback);

  public abstract GallevoOperationResult saveTripFeedback(TripFeedback feedback);

  /**
   * teardownAsync and the setup failure path call this. Its result is what teardownAsync delivers
   * to the caller.
   */
  public abstract GallevoOperationResult teardown(Context context);

  public abstract TripManager getFeedbackManager();

  /**
   * A false return aborts setup with GALLEVO_SDK_ERROR. isAlreadySetup is the isSetup value
   * captured before setup ran.
   */
  public abstract boolean persistRegion(android.content.Context context, GallevoRegion region, boolean isAlreadySetup);

  public abstract ActiveDriveInfo getActiveDriveInfo();

  public abstract List<String> listDriverIds(final String deviceId);

  public abstract SettingsManager getSettingsManager();

  /**
   * Besides the public API, insurance periods use this to force AUTO_ON or AUTO_OFF.
   */
  public abstract GallevoOperationResult setDriveDetectionMode(
    android.content.Context context, GallevoDriveDetectionMode detectionMode);

  public abstract ActiveDriveHolder getDriveInfoProvider();

  public abstract SettingsWatcher getTripDetector();

  public abstract GeofenceManager getGeofenceManager();

  public abstract GallevoScheduler getExecutor();

  public abstract DataStore getTripDatabase();

  public abstract SensorComponent getLocationFallback();

  public abstract Context getContext();

  public abstract ActivityManager2 getHmsActivityMonitor();

  public abstract DebugDataManager getPeriodRecorder();

  public abstract GallevoSharedPreferences getSdkDatabase();

  /**
   * Holder for a setup outcome. Its field is package-private and read directly by setup.
   */
  public static final class SetupResult {
    GallevoOperationResult result;

    public SetupResult(GallevoOperationResult result) {
      this.result = result;
    }
  }

  /**
   * Runs setup on the worker thread through runOnHandler and delivers the result on the
   * main-thread handler. The application context is passed, so the task keeps no reference to the
   * caller's own context object.
   */
  public static void setupAsync(
    final Context context, final GallevoConfiguration configuration,
    final Class<? extends GallevoBroadcastReceiver> appBroadcastReceiver,
    final Class<? extends GallevoNotificationProvider> notificationProviderClass,
    final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        return setup(context.getApplicationContext(), configuration,
          appBroadcastReceiver, notificationProviderClass);
      }
    });
  }

  /**
   * Reports SDK_NOT_SETUP when getInstance has no instance. The metric event is sent only when an
   * instance exists.
   */
  public static void setDriveDetectionModeAsync(
    final Context context, final GallevoDriveDetectionMode detectionMode,
    final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        SdkManager instance = getInstance(context);
        GallevoOperationResult result;

        if (instance == null) {
          result = GallevoOperationResult.createError(
            GallevoErrorCode.SDK_NOT_SETUP,
            "Cannot call setGallevoDriveDetectionMode before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "setGallevoDriveDetectionMode");
          result = instance.setDriveDetectionMode(context, detectionMode);
        }
        return result;
      }
    });
  }

  /**
   * With no instance it reports success, so repeated teardown calls are harmless. In non-mock
   * mode, metrics and health data are gathered before teardown, while the configuration can still
   * be read.
   */
  public static void teardownAsync(final Context context,
      final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        final SdkManager instance = SdkManager.getInstance(context);
        GallevoLogger.logDebugTagged(
            "GallevoImpl$3", "doOnHandler", "Gallevo: Calling teardown on handler from public api");

        if (instance != null) {
          if (!ManifestFlags.isMockDriveEnabled(context)) {
            SdkManager.instrumentTeardownApi(context);
            SdkHealthUtil.collectSdkHealthData(context, JobType.Teardown);
          }
          return instance.teardown(context.getApplicationContext());
        } else {
          return GallevoOperationResult.createSuccess();
        }
      }
    });
  }

  /**
   * Sends a single public-API metric for teardown. It skips when no configuration is stored, when
   * the SdkMetric feature key is absent from the upload config, or when JSON building fails. It
   * posts only while the network is connected.
   */
  private static void instrumentTeardownApi(final Context context) {
    GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(context);
    GallevoConfiguration configuration = sharedPreferences.getGallevoConfiguration();

    if (configuration == null) {
      GallevoLogger.logDebugTagged(
        "GallevoImpl", "instrumentTeardownApi",
        "Skipping teardown instrumentation. Gallevo configuration is null.");
      return;
    }
    Set<String> featureKeys = CleanupConfigParser.getFeatureKeys(sharedPreferences.getSdkConfig().upload);

    if (!featureKeys.contains("SdkMetric")) {
      GallevoLogger.logDebugTagged(
        "GallevoImpl", "instrumentTeardownApi",
        "Sdk Metric Debug Data Type not enabled, skipping instrumenting teardown api");
    } else {

      String sdkKey = configuration.getSdkKey();

      // The payload is an array with one object of type, key and value, taken from a DebugDataItem
      // whose entries read {"teardown": {"total": 1}}.
      JSONArray jsonArray = new JSONArray();

      try {
        JSONObject baseInfo = DebugDataManager.createBaseInfo(sharedPreferences, TimeSource.now());
        baseInfo.put("metricType", MetricType.PublicApiInstrumentation.value);

        JSONObject entries = new JSONObject();
        JSONObject teardownEntries = new JSONObject();
        teardownEntries.put("total", 1);
        entries.put("teardown", teardownEntries);

        DebugDataStore.DebugDataItem event =
          new DebugDataStore.DebugDataItem("SdkMetric", baseInfo, entries);

        JSONObject json = new JSONObject();
        json.put("type", event.getType());
        json.put("key", event.getKeyJson());
        json.put("value", event.getValueJson());

        jsonArray.put(json);
      } catch (JSONException e) {
        GallevoLogger.logDebugTagged(
          "GallevoImpl", "instrumentTeardownApi",
          "Skipping teardown instrumentation. Unable to create json: %s", e.getMessage());
        return;
      }

      if (NetworkUtils.isNetworkConnected(context)) {
        HttpHelper.postDebugData(
          MetricType.PublicApiInstrumentation.toString(),
          context, jsonArray, sdkKey, 5000);
      }
    }

  }

  /**
   * Stops a manual drive on the worker thread, or reports SDK_NOT_SETUP when no instance exists.
   */
  public static void stopManualDriveAsync(
    final Context context, final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoLogger.logDebugTagged("GallevoImpl$14", "doOnHandler", "Calling stopManualDrive");
        SdkManager instance = SdkManager.getInstance(context);
        GallevoOperationResult result;

        if (instance == null) {
          result = GallevoOperationResult.createError(
            GallevoErrorCode.SDK_NOT_SETUP, "Cannot call stopManualDrive before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "stopManualDrive");
          result = instance.stopManualDrive2(context);
        }
        return result;
      }
    });
  }

  /**
   * A null trackingId is replaced by the literal "com.gallevo.sdk.internal", both in the log and
   * in the startDrive call.
   */
  public static void startDriveAsync(
    final Context context, final String trackingId, final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoLogger.logDebugTagged(
            "GallevoImpl$13", "doOnHandler", "Calling startDrive with %s",
            trackingId == null ? "com.gallevo.sdk.internal" : trackingId);

        SdkManager instance = SdkManager.getInstance(context);
        GallevoOperationResult result;

        if (instance == null) {
          result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
            "Cannot call startDrive before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "startDrive");
          result = instance.startDrive(context,
            trackingId == null ? "com.gallevo.sdk.internal" : trackingId);
        }
        return result;
      }
    });
  }

  /**
   * Uses isSetup rather than the instance for its gate. Asking for the period already stored is a
   * successful no-op. Otherwise startInsurancePeriodInternal is called with a null session id,
   * which for Period1 also switches detection to AUTO_ON.
   */
  public static void startInsurancePeriodAsync(
      final Context context, final InsurancePeriod insurancePeriod, final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoOperationResult result;
        if (!isSetup(context)) {
          result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
            "Cannot call startInsurancePeriod before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "startPeriod1");
          GallevoSharedPreferences gallevoSharedPreferences =
            GallevoSharedPreferences.getInstance(context);
          InsurancePeriod currentInsurancePeriod = gallevoSharedPreferences.getInsurancePeriod();
          // no op if the requested insurance period is same as the current
          if (currentInsurancePeriod == insurancePeriod) {
            result = GallevoOperationResult.createSuccess();
          } else {
            result = SdkManager.startInsurancePeriodInternal(context, insurancePeriod, null);
          }
        }
        return result;
      }
    });
  }

  /**
   * Starts an insurance period together with a drive. It validates the tracking id, skips the work
   * if both the period and the tracking id are unchanged, and otherwise starts the period and then
   * the drive. A failed period start is returned without starting the drive.
   */
  public static void startDriveWithInsuranceAsync(
    final Context context, final String trackingId, final InsurancePeriod insurancePeriod,
    final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoLogger.logDebugTagged("GallevoImpl$11", "doOnHandler",
          "Calling startDriveWithInsurance%s with %s", insurancePeriod.name(), trackingId);

        GallevoOperationResult result;

        if (!isSetup(context)) {
          result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
            "Cannot call startInsurancePeriod before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          // Only picks the metric event name for each period; the default case sends nothing.
          switch (insurancePeriod) {
            case Period1:
              PublicApiMetricGenerator.broadcastEvent(context, "startDriveWithPeriod1");
              break;
            case Period2:
              PublicApiMetricGenerator.broadcastEvent(context, "startDriveWithPeriod2");
              break;
            case Period3:
              PublicApiMetricGenerator.broadcastEvent(context, "startDriveWithPeriod3");
              break;
            default:
              break;
          }

          if (trackingId == null || "".equals(trackingId)) {
            String message = "Tracking id of a drive cannot be null or empty.";
            result = GallevoOperationResult.createError(GallevoErrorCode.INVALID_TRACKING_ID, message);
            GallevoUtils.maybeLogResult(result);
          } else if (!GallevoUtils.isValidIdentifier(trackingId)) {
            String message = "Not a valid tracking id. Please look at Gallevo.isValidInputParameter(String) " +
                "for list of disallowed characters in tracking id.";
            result = GallevoOperationResult.createError(GallevoErrorCode.INVALID_TRACKING_ID, message);
            GallevoUtils.maybeLogResult(result);
          } else {
            GallevoSharedPreferences gallevoSharedPreferences =
              GallevoSharedPreferences.getInstance(context);

            String newTrackingId = trackingId;
            // The no-op test compares only the first 64 characters. For example, a 70-character id
            // matches a stored id equal to its 64-character prefix.
            newTrackingId = trackingId.substring(0, Math.min(newTrackingId.length(), 64));

            if (gallevoSharedPreferences.getInsurancePeriod() == insurancePeriod &&
              newTrackingId.equals(gallevoSharedPreferences.getTrackingId())) {
              result = GallevoOperationResult.createSuccess();
            } else {
              GallevoOperationResult periodResult =
                SdkManager.startInsurancePeriodInternal(context, insurancePeriod, trackingId);

              if (periodResult.isSuccess()) {
                SdkManager instance = SdkManager.getInstance(context);
                if (instance != null) {
                  result = instance.startDrive(context, trackingId);
                } else {
                  result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
                    "Cannot call startInsurancePeriod before setup.");
                  GallevoUtils.maybeLogResult(result);
                }
              } else {
                result = periodResult;
              }
            }
          }
        }
        return result;
      }
    });
  }

  /**
   * Builds the state on the worker thread and posts it to a Handler created on the calling thread.
   * The callback receives null when the SDK is not set up. The metric is sent on a separate
   * runnable.
   */
  public static void getGallevoStateAsync(
      final Context context, final GallevoStateCallback callback) {

    final Handler handler = GallevoUtils.createMainHandler();
    ThreadHandlers.postToWorker(new Runnable() {
        @Override
        public void run() {

          GallevoState gallevoState = SdkManager.getGallevoState(context);
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onComplete(gallevoState);
            }
          });

        }
    });

    ThreadHandlers.post(context, new Runnable() {
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "getGallevoState");
      }
    });
  }

  /**
   * Returns null when isSetup fails or no configuration is stored. Business hours are parsed only
   * from non-empty JSON. The pause timestamp and drive-in-progress flag are filled only while the
   * static instance exists; otherwise they keep their defaults.
   */
  public static GallevoState getGallevoState(Context context) {
    // Gallevo has not been setup. Therefore, no state is available.
    if (!isSetup(context)) {
      return null;
    }

    GallevoState gallevoState = new GallevoState();

    GallevoConfiguration gallevoConfiguration =
        GallevoSharedPreferences.getInstance(context).getGallevoConfiguration();
    if (gallevoConfiguration == null) {
      return null;
    }

    gallevoState.gallevoConfiguration = gallevoConfiguration;

    GallevoSharedPreferences gallevoSharedPreferences =
        GallevoSharedPreferences.getInstance(context);

    gallevoState.isForegroundService = TripService.isForegroundStarted();

    String jsonConfig = gallevoSharedPreferences.getDailyBusinessHoursScheduleJson();
    if (!TextUtils.isEmpty(jsonConfig)) {
      gallevoState.businessHours = BusinessHours.parseShiftDetail(jsonConfig);
    }

    SdkManager gallevoInstance = SdkManager.instance;
    if (gallevoInstance != null) {
      gallevoState.pausedTillTimestamp = gallevoSharedPreferences.getPausedTillTimestamp();
      gallevoState.isDriveInProgress = (gallevoInstance.getActiveDriveInfo() != null);
    }

    return gallevoState;
  }

  /**
   * Without an instance it returns null and sends no metric. Otherwise the metric is posted and
   * the instance is asked on the caller's thread.
   */
  public static ActiveDriveInfo getActiveDriveInfo(final Context context) {
    SdkManager instance = SdkManager.instance;

    if (instance == null) {
      return null;
    }

    ThreadHandlers.post(context, new Runnable() {
      @Override
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "getActiveDriveInfo");
      }
    });

    return instance.getActiveDriveInfo();
  }

  /**
   * Synchronous. It validates the session id, stores at most its first 64 characters and, in mock
   * mode, forwards the id to the instance. For example, an 80-character id is stored as its first
   * 64 characters.
   */
  public static GallevoOperationResult startSession(Context context, String sessionId) {
    GallevoSharedPreferences gallevoSharedPreferences =
        GallevoSharedPreferences.getInstance(context);

    GallevoOperationResult result;
    if (isSetup(context)) {
      ThreadHandlers.post(context, new Runnable() {
        public void run() {
          PublicApiMetricGenerator.broadcastEvent(context, "startSession");
        }
      });

      if (sessionId == null || "".equals(sessionId)) {
        String message = "Session id cannot be null or empty.";
        GallevoErrorCode errorCode = GallevoErrorCode.INVALID_SESSION_ID;
        result = GallevoOperationResult.createError(errorCode, message);
        GallevoUtils.maybeLogResult(result);
      } else if (!GallevoUtils.isValidIdentifier(sessionId)) {
        String message = "Not a valid session id. " +
            "Please look at Gallevo.isValidInputParameter(String) " +
            "for list of disallowed characters in session id.";
        GallevoErrorCode errorCode = GallevoErrorCode.INVALID_SESSION_ID;
        result = GallevoOperationResult.createError(errorCode, message);
        GallevoUtils.maybeLogResult(result);
      } else {
        String newSessionId = sessionId.substring(0, Math.min(sessionId.length(), 64));
        GallevoLogger.logDebugTagged("GallevoImpl", "startSession",
          "Starting session with id : " + newSessionId);
        gallevoSharedPreferences.setSessionId(newSessionId);

        if (ManifestFlags.isMockDriveEnabled(context)) {
          SdkManager instance = SdkManager.getInstance(context);
          if (instance != null) {
            instance.setTrackingIdNoOp(newSessionId);
          }
        }

        result = GallevoOperationResult.createSuccess();
      }
    } else {
      String message = "Cannot call startSession before setup.";
      GallevoErrorCode errorCode = GallevoErrorCode.SDK_NOT_SETUP;
      result = GallevoOperationResult.createError(errorCode, message);
      GallevoUtils.maybeLogResult(result);
    }

    return result;
  }

  /**
   * Clears the stored session id. In mock mode it also resets the instance's tracking id to null.
   */
  public static GallevoOperationResult stopSession(Context context) {
    GallevoOperationResult result;
    final GallevoSharedPreferences gallevoSharedPreferences =
      GallevoSharedPreferences.getInstance(context);

    if (isSetup(context)) {
      GallevoLogger.logDebugTagged("GallevoImpl", "stopSession", "Stopping session");
      ThreadHandlers.post(context, new Runnable() {
        public void run() {
          PublicApiMetricGenerator.broadcastEvent(context, "stopSession");
        }
      });
      gallevoSharedPreferences.setSessionId(null);

      if (ManifestFlags.isMockDriveEnabled(context)) {
        SdkManager instance = SdkManager.getInstance(context);
        if (instance != null) {
          instance.setTrackingIdNoOp((String) null);
        }
      }
      result = GallevoOperationResult.createSuccess();
    } else {
      String message = "Cannot call stopSession before setup.";
      GallevoErrorCode errorCode = GallevoErrorCode.SDK_NOT_SETUP;
      result = GallevoOperationResult.createError(errorCode, message);
      GallevoUtils.maybeLogResult(result);
    }

    return result;
  }

  /**
   * Sends TeardownTask through the same worker-then-main-thread path as the public async calls.
   */
  public static void runTeardownTask(Context context) {
    runOnHandler(new TeardownTask(context));
  }

  public static GallevoOperationResult stopInsurancePeriod(Context context) {
    return stopInsurancePeriodInternal(context);
  }

  /**
   * Always stops the current period first. That step forces AUTO_OFF and ends any running drive.
   * Period1 without a session id then switches back to AUTO_ON. Finally the period is stored, and
   * a Start event is saved and committed. Any failure is returned at once and skips the later
   * steps.
   */
  public static GallevoOperationResult startInsurancePeriodInternal(
      Context context, InsurancePeriod insurancePeriod, String sessionId) {
    SdkManager instance = SdkManager.getInstance(context);
    GallevoOperationResult result;

    if (instance == null) {
      result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
        "Cannot call startInsurancePeriod before setup.");
      GallevoUtils.maybeLogResult(result);
    } else {
      result = stopInsurancePeriodInternal(context);
      if (result.isSuccess()) {
        if (insurancePeriod == InsurancePeriod.Period1 && sessionId == null) {
          result = instance.setDriveDetectionMode(
            context, GallevoDriveDetectionMode.AUTO_ON);
          if (!result.isSuccess()) {
            return result;
          }
        }
        instance.getSdkDatabase().setInsurancePeriod(insurancePeriod);

        GallevoLogger.logDebugTagged(
            "GallevoImpl", "startInsurancePeriod",
            "Starting insurance period with id : " + insurancePeriod.name());

        instance.getTripDatabase().save(
          new InsurancePeriodEvent(
            insurancePeriod, TimeSource.now(), InsurancePeriodEventType.Start));

        // The start event is committed straight away, using the instance's own trip database.
        instance.getTripDatabase().commit(true);
        result = GallevoOperationResult.createSuccess();
      }
    }
    return result;
  }

  /**
   * Forces AUTO_OFF first. Failing to get an instance and a failed mode switch are both reported
   * as SDK_NOT_SETUP. A drive in progress with a stored tracking id is treated as manual and
   * stopped first; the stopDrive result is then returned.
   */
  private static GallevoOperationResult stopInsurancePeriodInternal(Context context) {
    final SdkManager instance = getInstance(context);

    if (instance == null ||
        !instance.setDriveDetectionMode(
          context, GallevoDriveDetectionMode.AUTO_OFF).isSuccess()) {
      GallevoOperationResult result =
        GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
          "Cannot call stopInsurancePeriod before setup.");
      GallevoUtils.maybeLogResult(result);
      return result;
    } else {
      // if a manual drive is running, stop it.

      GallevoSharedPreferences gallevoSharedPreferences =
          GallevoSharedPreferences.getInstance(context);
      GallevoState gallevoState = getGallevoState(context);

      if (gallevoState != null && gallevoState.isDriveInProgress &&
         gallevoSharedPreferences.getTrackingId() != null) {
           GallevoOperationResult result = instance.stopManualDrive2(context);
           if (!result.isSuccess()) {
             return result;
           }
      }

      return instance.stopDrive();
    }
  }

  /**
   * The three early errors are posted to a new main-thread handler, so the callback runs later,
   * never inside this call. Only a valid request reaches FileUploaderTask, which gets the
   * application context.
   */
  public static void uploadGallevoData(final Context context,
      final GallevoConfiguration configuration, final GallevoNotificationContainer container,
      final GallevoOperationCallback callback) {

    if (configuration == null) {
      GallevoUtils.createMainHandler().post(new Runnable() {
        @Override
        public void run() {
          callback.onCompletion(GallevoOperationResult
                  .createError(GallevoErrorCode.GALLEVO_CONFIGURATION_ERROR,
                          "Cannot perform this operation as GallevoConfiguration is null"));
        }
      });
    }
    else if (null == container) {
      GallevoUtils.createMainHandler().post(new Runnable() {
        @Override
        public void run() {
          callback.onCompletion(GallevoOperationResult.createError(
              GallevoErrorCode.GALLEVO_DEBUG_UPLOAD_ERROR,
              "Cannot upload GallevoData on device as GallevoNotificationContainer is null."));
        }
      });
    } else if (ManifestFlags.isMockDriveEnabled(context)) {
      GallevoUtils.createMainHandler().post(new Runnable() {
        @Override
        public void run() {
          callback.onCompletion(GallevoOperationResult.createError(
              GallevoErrorCode.UNSUPPORTED_OPERATION,
              "Operation not supported by GallevoSDK-testing library"));
        }
      });
    } else {
      FileUploaderTask fileUploaderTask =
          new FileUploaderTask(context.getApplicationContext(), configuration, container, callback);
      fileUploaderTask.execute();
    }
  }

  /**
   * Refused with GALLEVO_SDK_NOT_TORN_DOWN while isSetup is true. Otherwise it deletes the SDK
   * databases, the in-memory log lists, the SDK directory and the transit files, then clears the
   * preferences last. It always reports success after these steps.
   */
  public static void wipeOut(final Context context, final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoLogger.logDebugTagged("GallevoImpl$18", "doOnHandler",
            "GallevoImpl: Calling wipeOut on the Gallevo SDK");
        GallevoOperationResult result;

        if (isSetup(context)) {
          String message = "Cannot wipe out while sdk is running.";
          GallevoLogger.logDebugTagged("GallevoImpl$18", "doOnHandler",
              "Wipe out request denied since SDK is setup");
          result = GallevoOperationResult.createError(
              GallevoErrorCode.GALLEVO_SDK_NOT_TORN_DOWN, message);
        } else {
          // delete the SDK db.
          for (String databaseName : context.databaseList()) {
            // Only databases whose names start with the SDK prefix are deleted; the app's other
            // databases are kept.
            if (databaseName.startsWith("com.gallevo.sdk.db.")) {
              context.deleteDatabase(databaseName);
            }
          }

          // clear the in-memory log lists; the field read triggers class initialization
          int version = SdkLogger.VERSION;
          for (LogFileType logFileType : LogFileType.values()) {
            logFileType.getLogList().clear();
          }

          // Modules are re-initialized between clearing the logs and deleting the SDK directory.
          ModuleBroadcastReceiver.initializeModules(context);

          // delete the sdk directory
          GallevoUtils.deleteRecursively(StorageUtil.getSdkDirectory(context));

          // delete the transit files; the field read triggers class initialization
          version = TransitGridStorage.VERSION;
          File filesDir = context.getFilesDir();
          StorageUtil.deleteFilesWithPrefix(filesDir, "gallevo_transit_");

          // clear sdk preferences
          GallevoSharedPreferences.getInstance(context).clearPreferences(true);
          result = GallevoOperationResult.createSuccess();
        }
        return result;
      }
    });
  }

  /**
   * In mock mode, settings with no errors and no warnings are delivered at once on the caller's
   * thread. Otherwise the complete settings check runs on a posted runnable, with the callback
   * wrapped in HandlerSettingsCallback.
   */
  public static void getGallevoSettings(
    final Context context, final GallevoSettingsCallback gallevoSettingsCallback) {

    final HandlerSettingsCallback handlerSettingsCallback = new HandlerSettingsCallback(gallevoSettingsCallback);
    if (ManifestFlags.isMockDriveEnabled(context)) {
      ArrayList<GallevoSettingError> settingsErrors = new ArrayList<GallevoSettingError>();
      ArrayList<GallevoSettingWarning> settingsWarnings = new ArrayList<GallevoSettingWarning>();
      GallevoSettings gallevoSettings = new GallevoSettings(settingsErrors, settingsWarnings);
      gallevoSettingsCallback.onComplete(gallevoSettings);
    } else {

      ThreadHandlers.post(context, new Runnable() {
        public void run() {
          SdkManager instance = SdkManager.getInstance(context);
          if (instance != null) {
            PublicApiMetricGenerator.broadcastEvent(context, "getGallevoSettings");
            instance.getSettingsManager()
                .maybeExecuteCompleteSettingsCheck(context, handlerSettingsCallback);
          }
        }
      });
    }
  }

  /**
   * The metric is posted, but the answer is computed synchronously on the caller's thread by
   * PauseManager.
   */
  public static boolean isAutoTrackingPaused(final Context context) {
    ThreadHandlers.post(context, new Runnable() {
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "isAutoTrackingPaused");
      }
    });

    return PauseManager.Companion.isAutoTripTrackingPaused(context);
  }

  /**
   * Same pattern as the pause query: a posted metric, then a synchronous call to PauseManager.
   */
  public static GallevoResumeAutoTrackingResult resumeAutoTracking(final Context context) {
    ThreadHandlers.post(context, new Runnable() {
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "resumeAutoTracking");
      }
    });

    return PauseManager.Companion.resumeAutoTracking(context);
  }

  /**
   * Turns a drive category into TripFeedback and saves it on the worker thread. The task has a
   * null callback, so its result, including a non-numeric timestamp error, goes nowhere.
   */
  public static void addDriveCategoryFeedback(final Context context, final String tripTimestamp,
      final GallevoFeedback.DriveCategory driveCategory) {

    runOnHandler(new OperationTask(null) {
      @Override
      public GallevoOperationResult execute() {
        TripFeedback tripFeedback = new TripFeedback();
        tripFeedback.timestamp = TimeSource.now();
        try {
          // tripTimestamp must be a decimal long, such as "1700000000000". Anything else,
          // including null, returns an error before any feedback is saved.
          tripFeedback.tripTimestamp = Long.parseLong(tripTimestamp);
        } catch (NumberFormatException e) {
          return GallevoOperationResult.createError(GallevoErrorCode.GALLEVO_SDK_ERROR,
            "Invalid driveId: " + tripTimestamp + ". Feedback ignored");
        }

        tripFeedback.falseTrip = false;
        // CAR_PASSENGER and CAR_DRIVER set both the transportation and traveler mode. INVALID sets
        // no mode and only marks falseTrip. An unlisted category throws
        // UnsupportedOperationException on the worker thread.
        switch (driveCategory) {
          case CAR_PASSENGER:
            tripFeedback.transportationMode = TransportationMode.Car;
            tripFeedback.travelerMode = TravelerMode.Passenger;
            break;
          case CAR_DRIVER:
            tripFeedback.transportationMode = TransportationMode.Car;
            tripFeedback.travelerMode = TravelerMode.Driver;
            break;
          case CAR:
            tripFeedback.transportationMode = TransportationMode.Car;
            break;
          case FLIGHT:
            tripFeedback.transportationMode = TransportationMode.Flight;
            break;
          case TRAIN:
            tripFeedback.transportationMode = TransportationMode.Train;
            break;
          case BUS:
            tripFeedback.transportationMode = TransportationMode.Bus;
            break;
          case BICYCLE:
            tripFeedback.transportationMode = TransportationMode.Bicycle;
            break;
          case FOOT:
            tripFeedback.transportationMode = TransportationMode.OnFoot;
            break;
          case MOTORCYCLE:
            tripFeedback.transportationMode = TransportationMode.Motorcycle;
            break;
          case OTHER:
            tripFeedback.transportationMode = TransportationMode.Other;
            break;
          case INVALID:
            tripFeedback.falseTrip = true;
            break;
          case TRANSIT:
            tripFeedback.transportationMode = TransportationMode.Transit;
            break;
          case NOT_CAR:
            tripFeedback.transportationMode = TransportationMode.NotCar;
            break;
          default:
            throw new UnsupportedOperationException();
        }

        SdkManager instance = SdkManager.getInstance(context);
        GallevoOperationResult result;
        if (instance == null) {
          result =
            GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
              "Cannot call addDriveCategoryFeedback before setup.");
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "addDriveCategory");
          result = instance.saveTripFeedback(tripFeedback);
        }
        return result;
      }
    });
  }

  /**
   * Saves feedback for one event on the worker thread, without a callback. validity false is
   * stored as falseEvent true, and the public event type is mapped to the internal one.
   */
  public static void addEventFeedback(final Context context,
                                      final String driveId,
                                      final long eventTimestamp,
                                      final GallevoEventType eventType,
                                      final boolean validity) {
    runOnHandler(new OperationTask(null) {
      @Override
      public GallevoOperationResult execute() {
        EventFeedback feedback = new EventFeedback();
        feedback.timestamp = TimeSource.now();
        try {
          feedback.tripTimestamp = Long.parseLong(driveId);
        } catch (NumberFormatException e) {
          return GallevoOperationResult.createError(
            GallevoErrorCode.GALLEVO_SDK_ERROR,
            "Invalid driveId: " + driveId + ". Feedback ignored.");
        }
        feedback.eventTimestamp = eventTimestamp;
        feedback.falseEvent = !validity;

        feedback.eventType = DataTypeRegistry.toInternalEventType(eventType);

        SdkManager instance = SdkManager.getInstance(context);
        GallevoOperationResult result;
        if (instance == null) {
          result = GallevoOperationResult.createError(
            GallevoErrorCode.SDK_NOT_SETUP,
            "Cannot call addEventFeedback before setup.");
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "addEventOccurrence");
          result = instance.saveEventFeedback(feedback);
        }
        return result;
      }
    });
  }

  /**
   * Records the current time as the debug timestamp synchronously, then schedules the upload on a
   * posted runnable using the instance's executor. It is unsupported in mock mode and fails before
   * setup.
   */
  public static GallevoOperationResult sendDebugReport(Context context) {
    GallevoLogger.logDebugTagged(
      "GallevoImpl", "sendDebugReport", "GallevoImpl: sendDebugReport");
    long now = TimeSource.now();
    GallevoSharedPreferences gallevoSharedPreferences =
        GallevoSharedPreferences.getInstance(context);

    GallevoOperationResult result;
    if (isSetup(context)) {
      if (ManifestFlags.isMockDriveEnabled(context)) {
        result = GallevoOperationResult.createError(GallevoErrorCode.UNSUPPORTED_OPERATION,
            "Operation not supported by GallevoSDK-testing library");
      } else {
        gallevoSharedPreferences.setDebugTimestamp(Long.valueOf(now));

        ThreadHandlers.post(context, new Runnable() {
          public void run() {
            SdkManager instance = SdkManager.getInstance(context);
            if (instance != null) {
              PublicApiMetricGenerator.broadcastEvent(context, "uploadAllDebugDataAndLogs");
              JobScheduleUtils.scheduleUploadTask(context, instance.getExecutor());
            }
          }
        });

        result = GallevoOperationResult.createSuccess();
      }
    } else {
      String message = "Cannot call send debug report before setup.";
      GallevoErrorCode errorCode = GallevoErrorCode.SDK_NOT_SETUP;
      result = GallevoOperationResult.createError(errorCode, message);
    }

    return result;
  }

  /**
   * A null period becomes Long.MAX_VALUE. The pause is recorded with the User pause state, and the
   * metric goes to the worker thread.
   */
  public static GallevoPauseAutoTrackingResult pauseAutoTracking(final Context context, Long period) {
    ThreadHandlers.postToWorker(new Runnable() {
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "pauseAutoTracking");
      }
    });

    return PauseManager.Companion.pauseAutoTracking(
      context, period == null ? Long.MAX_VALUE : period.longValue(), AutoTrackingPauseState.User);
  }

  /**
   * The callback is wrapped before posting; both the metric and the fetch run on the worker
   * thread.
   */
  public static void refreshBusinessHours(final Context context,
                                          final GallevoRefreshBusinessHoursCallback callback) {

    final MainThreadBusinessHoursCallback businessHoursCallback = new MainThreadBusinessHoursCallback(callback);

    ThreadHandlers.postToWorker(new Runnable() {
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "refreshBusinessHours");
        BusinessHoursFetcher.refreshBusinessHours(context, businessHoursCallback);
      }
    });
  }

  /**
   * Synchronous checks, in order: setup, motion permission (reported as
   * BLUETOOTH_PERMISSION_REVOKED), validity, conflicts, and the 10-vehicle limit. The updated list
   * is saved at once, and the instance and trip monitor are updated later on a posted runnable.
   */
  public static GallevoVehicleTaggingOperationResult associateVehicle(
    final Context context, final GallevoVehicleInfo vehicleInfo) {
    final GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);

    if (isSetup(context)) {
      ThreadHandlers.post(context, new Runnable() {
        public void run() {
          PublicApiMetricGenerator.broadcastEvent(context, "associateVehicle");
        }
      });

      if (!AndroidApi.hasMotionPermission(context)) {
        GallevoLogger.logDebugTagged(
          "GallevoImpl", "associateVehicle",
          "Trying to associate a vehicle when bluetooth permission is revoked");
        return GallevoVehicleTaggingOperationResult.BLUETOOTH_PERMISSION_REVOKED;
      } else if (!VehicleInfoValidator.isValid(vehicleInfo)) {
        return GallevoVehicleTaggingOperationResult.INVALID_GALLEVO_VEHICLE_INFO;
      } else {
        List<GallevoVehicleInfo> gallevoVehicleInfoList = database.getVehicleInfoList();

        if (!gallevoVehicleInfoList.isEmpty()) {
          for (GallevoVehicleInfo gallevoVehicleInfo : gallevoVehicleInfoList) {
            // A conflict is either the same vehicle id or the same Bluetooth address as an already
            // associated vehicle.
            if (gallevoVehicleInfo.getVehicleId().equals(vehicleInfo.getVehicleId()) ||
                gallevoVehicleInfo.getBluetoothAddress().equals(vehicleInfo.getBluetoothAddress())) {
              GallevoLogger.logDebugTagged("GallevoImpl", "associateVehicle",
                "Vehicle info %s conflicts with associated vehicle %s",
                vehicleInfo.toString(), gallevoVehicleInfo.toString());
                return GallevoVehicleTaggingOperationResult.ASSOCIATED_VEHICLE_CONFLICT;
            }
          }
        }

        List<String> associatedVehicleIdList = VehicleTaggingUtil.getVehicleIds(context);
        // The limit counts ids from VehicleTaggingUtil. For example, with 10 ids already present,
        // a new id is rejected, while an id already in that list would pass this test.
        if (!associatedVehicleIdList.contains(vehicleInfo.getVehicleId()) &&
            associatedVehicleIdList.size() == 10) {
          GallevoLogger.logDebugTagged(
            "GallevoImpl", "associateVehicle", "Maximum number of associated vehicles reached");
          return GallevoVehicleTaggingOperationResult.ASSOCIATED_VEHICLES_LIMIT_EXCEEDED;
        }

        gallevoVehicleInfoList.add(vehicleInfo);
        database.setVehicleInfoList(gallevoVehicleInfoList);

        GallevoLogger.logDebugTagged(
          "GallevoImpl", "associateVehicle", "Associated new vehicle: %s", vehicleInfo.toString());

        // update the fresh list to sdk
        final List<GallevoVehicleInfo> vehicleInfoList = gallevoVehicleInfoList;
        ThreadHandlers.post(context, new Runnable() {
          public void run() {
            SdkManager instance = SdkManager.getInstance(context);
            if (instance != null) {
              instance.updateAssociatedVehicles(vehicleInfoList);

              // Notify the trip monitor of the associated vehicle.
              TripManager tripMonitor = instance.getFeedbackManager();

              if (tripMonitor != null) {
                tripMonitor.getTripMonitor().associateVehicle(vehicleInfo);
              }
            }
          }
        });

        return GallevoVehicleTaggingOperationResult.SUCCESS;
      }

    } else {
      return GallevoVehicleTaggingOperationResult.SDK_NOT_SETUP;
    }
  }

  /**
   * Removes the first stored vehicle whose id matches and saves the list. It reports
   * VEHICLE_NOT_ASSOCIATED when the list is empty or has no match, then notifies the instance and
   * trip monitor on a posted runnable.
   */
  public static GallevoVehicleTaggingOperationResult dissociateVehicle(final Context context,
      final String vehicleId) {
    final GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);

    if (isSetup(context)) {
      ThreadHandlers.post(context, new Runnable() {
        public void run() {
          PublicApiMetricGenerator.broadcastEvent(context, "dissociateVehicle");
        }
      });

      if (!VehicleTaggingUtil.isValidVehicleId(vehicleId)) {
        return GallevoVehicleTaggingOperationResult.INVALID_VEHICLE_ID;
      } else {
        List<GallevoVehicleInfo> gallevoVehicleInfoList = database.getVehicleInfoList();

        if (gallevoVehicleInfoList.isEmpty()) {
          return GallevoVehicleTaggingOperationResult.VEHICLE_NOT_ASSOCIATED;
        } else {

          GallevoVehicleInfo found = null;
          for (GallevoVehicleInfo vehicleInfo : gallevoVehicleInfoList) {

            if (vehicleId.equals(vehicleInfo.getVehicleId())) {
              found = vehicleInfo;
              break;
            }
          }

          if (found != null) {
            gallevoVehicleInfoList.remove(found);
            database.setVehicleInfoList(gallevoVehicleInfoList);

            GallevoLogger.logDebugTagged(
              "GallevoImpl", "dissociateVehicle", "Dissociated vehicle: %s", found.toString());

            // update the fresh list to sdk
            final List<GallevoVehicleInfo> vehicleInfoList = gallevoVehicleInfoList;
            ThreadHandlers.post(context, new Runnable() {
              public void run() {
                SdkManager instance = SdkManager.getInstance(context);

                if (instance != null) {
                  instance.updateAssociatedVehicles(vehicleInfoList);

                  // Notify the trip monitor of the dissociated vehicle.
                  TripManager tripMonitor = instance.getFeedbackManager();
                  if (tripMonitor != null) {
                    tripMonitor.getTripMonitor().dissociateVehicle(vehicleId);
                  }
                }
              }
            });

            return GallevoVehicleTaggingOperationResult.SUCCESS;
          } else {
            return GallevoVehicleTaggingOperationResult.VEHICLE_NOT_ASSOCIATED;
          }
        }
      }
    } else {
      return GallevoVehicleTaggingOperationResult.SDK_NOT_SETUP;
    }
  }

  /**
   * Returns null, rather than an empty list, when the SDK is not set up.
   */
  public static List<GallevoVehicleInfo> getVehicleInfoList(final Context context) {
    final GallevoSharedPreferences database = GallevoSharedPreferences.getInstance(context);

    if (isSetup(context)) {
      ThreadHandlers.post(context, new Runnable() {
        public void run() {
          PublicApiMetricGenerator.broadcastEvent(context, "getAssociatedVehicles");
        }
      });

      List<GallevoVehicleInfo> vehicleInfoList = database.getVehicleInfoList();
      return vehicleInfoList;

    } else {
      return null;
    }
  }

  /**
   * Public stop of the insurance period. It checks isSetup, then goes through
   * stopInsurancePeriodInternal, which also forces AUTO_OFF.
   */
  public static void stopPeriod(
          final Context context, final GallevoOperationCallback callback) {

    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoOperationResult result;
        if (!isSetup(context)) {
          result = GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
                  "Cannot call stopInsurancePeriod before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "stopPeriod");
          result = SdkManager.stopInsurancePeriod(context);
        }
        return result;
      }
    });
  }

  /**
   * A null major or minor is turned into -1 before the scan, and results go through
   * BeaconScanCallbackPoster.
   */
  public static void getNearbyBeacons(final Context context, final UUID beaconId,
                                      Integer major, Integer minor,
                                      GallevoBeaconScanCallback beaconScanCallback) {
    int localMajor = major == null ? -1 : major;
    int localMinor = minor == null ? -1 : minor;

    final BeaconScanCallbackPoster beaconScanCallbackPoster =
        new BeaconScanCallbackPoster(beaconScanCallback);
    ThreadHandlers.postToWorker(new Runnable() {
      @Override
      public void run() {
        PublicApiMetricGenerator.broadcastEvent(context, "getNearbyBeacons");
        NearbyBeaconsScanner.getNearbyBeacons(context, beaconId,
            localMajor, localMinor, beaconScanCallbackPoster);
      }
    });
  }

  /**
   * Logs the mock configuration, then asks the instance to trigger the mock accident. It reports
   * SDK_NOT_SETUP when there is no instance.
   */
  public static void triggerMockAccidentAsync(final Context context,
                                              final GallevoMockAccidentConfiguration mockConf,
                                              final GallevoOperationCallback callback) {
    runOnHandler(new OperationTask(callback) {
      @Override
      public GallevoOperationResult execute() {
        GallevoOperationResult result;
        GallevoLogger.logDebugTagged("GallevoImpl$19", "doOnHandler",
            "Triggering mock accident with %s", mockConf.toString());
        SdkManager instance = SdkManager.getInstance(context);
        if (instance == null) {
          result =
              GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
                  "Cannot trigger mock accident before setup.");
          GallevoUtils.maybeLogResult(result);
        } else {
          PublicApiMetricGenerator.broadcastEvent(context, "triggerMockAccident");
          result = instance.triggerMockAccident(context, mockConf);
        }
        return result;
      }
    });
  }

  /**
   * The preview is fetched on the worker thread and delivered to a Handler created on the calling
   * thread. No setup check is made here.
   */
  public static void fetchInternalDriveType(
      final Context context,
      final long tripId,
      final GallevoInternalDriveTypePreviewCallback callback) {

    final Handler handler = GallevoUtils.createMainHandler();
    ThreadHandlers.postToWorker(new Runnable() {
      @Override
      public void run() {
        final GallevoInternalDriveTypePreview driveType =
            InternalDriveTypeUtil.fetchInternalDriveType(context, tripId);
        handler.post(new Runnable() {
          @Override
          public void run() {
            callback.onCompletion(driveType);
          }
        });
      }
    });
  }
}
