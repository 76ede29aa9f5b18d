/*
 * Validation failures are not reported directly: they queue a teardown whose wrapper callback
 * turns its completion into INVALID_DRIVER_ID or INVALID_DRIVER_NAME. A valid run gathers device
 * and app details, blocks for a device id and builds a SetupRequest. A stored copy of that request
 * decides whether cached setup data from SetupPreferences may be reused. A fresh fetch is saved on
 * success, and on any error other than SDK_KEY_NOT_FOUND, FLEET_SIZE_LIMIT_EXCEEDED or
 * DRIVER_DELETED a stored response, if one exists, takes its place; those three also queue a
 * teardown. Success records the caller's receiver and notification class names in the preferences
 * that ComponentFactory reads back.
 */
package app.drive;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import dispatch.MainThreadTask;

import com.meltaro.sdk.GallevoBroadcastReceiverImpl;
import com.meltaro.sdk.GallevoNotificationProviderImpl;
import com.meltaro.sdk.classes.MeltaroConfiguration;
import com.meltaro.sdk.classes.MeltaroDriverAttributes;
import com.meltaro.sdk.classes.MeltaroErrorCode;
import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.metadata.appinfo.AppInfoPayload;
import com.meltaro.sdk.setup.SetupRequest;
import com.meltaro.sdk.setup.SetupResponse;
import com.meltaro.sdk.setup.GallevoTelematicsProvider;
import com.meltaro.sdk.utilities.NetworkResponse;
import com.gallevo.sdk.Gallevo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import dependencies.SetupDependencies;

import okhttp3.Response;
import okhttp3.ResponseBody;

import identity.SetupCoroutine;
import appinfo.ComponentHolder;
import callbacks.GallevoCallback;
import storage.ContextPrefs;
import persistence.SetupApi;
import persistence.SetupPreferences;
import runtime.KotlinIntrinsics;
import network.ApiResult;
import util.LogLevel;
import util.Logger;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Runs one setup attempt on the executor thread. It checks the driver id and name, then uses the
 * stored setup response or fetches a new one. An error ends in a main-thread callback; success
 * ends in Gallevo.setup.
 */
public final class SetupTask implements Runnable {
    public final MeltaroImpl impl;
    public final MeltaroConfiguration configuration;
    public final Context context;
    public final MeltaroOperationCallback callback;
    /**
     * May be null; its name is written to the preferences only when present.
     */
    public final Class broadcastReceiverClass;
    /**
     * Required; its name is written on every successful setup.
     */
    public final Class notificationProviderClass;

    public SetupTask(MeltaroImpl impl, MeltaroConfiguration configuration,
                     Context context, MeltaroOperationCallback callback,
                     Class broadcastReceiverClass, Class notificationProviderClass) {
        this.impl = impl;
        this.configuration = configuration;
        this.context = context;
        this.callback = callback;
        this.broadcastReceiverClass = broadcastReceiverClass;
        this.notificationProviderClass = notificationProviderClass;
    }

    @Override
    public void run() {
        try {
            MeltaroImpl meltaroImpl = this.impl;
            MeltaroConfiguration meltaroConfiguration = this.configuration;
            Context context = this.context;
            Class meltaroNotificationProvider = this.notificationProviderClass;
            KotlinIntrinsics.checkParameterNotNull(meltaroImpl, "this$0");
            KotlinIntrinsics.checkParameterNotNull(meltaroConfiguration, "$meltaroConfiguration");
            KotlinIntrinsics.checkParameterNotNull(context, "$context");
            KotlinIntrinsics.checkParameterNotNull(meltaroNotificationProvider, "$meltaroNotificationProvider");
            LogLevel logLevel = LogLevel.DEBUG;
            String id = meltaroConfiguration.getDriverId();
            // An empty id, or one Gallevo rejects, stops setup here. Teardown is queued with a
            // wrapper that reports INVALID_DRIVER_ID to the caller.
            if (id.length() == 0 || !Gallevo.isValidInputParameter(id)) {
                meltaroImpl.teardown(context, new InvalidDriverIdCallback(context, this.callback));
                return;
            }
            String name = meltaroConfiguration.getDriverAttributes().getName();
            // Whitespace is stripped only to test for emptiness. A name of three spaces fails,
            // while a name like "Ann Lee" passes and is still sent unstripped in the request.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i5 = 0; i5 < name.length(); i5++) {
                char c5 = name.charAt(i5);
                if (!KotlinIntrinsics.isWhitespace(c5)) {
                    stringBuilder.append(c5);
                }
            }
            String string = stringBuilder.toString();
            KotlinIntrinsics.checkExpressionNotNull(string, "filterNotTo(StringBuilder(), predicate).toString()");
            if (string.length() == 0) {
                meltaroImpl.teardown(context, new InvalidDriverNameCallback(context, this.callback));
                return;
            }
            // One SetupPreferences instance supplies the request, response and last-fetch keys
            // used below, and SetupDependencies bundles it with the context for the device-id
            // coroutine.
            SetupPreferences setupPreferences = new SetupPreferences(0);
            SetupDependencies setup = new SetupDependencies();
            setup.context = context;
            setup.preferences = setupPreferences;
            ContextPrefs contextPrefs = new ContextPrefs(context, setupPreferences);
            setup.contextPrefs = contextPrefs;
            ComponentHolder componentHolder = new ComponentHolder((Context) setup.context, contextPrefs);
            setup.componentHolder = componentHolder;
            String buildVersion = Gallevo.getBuildVersion();
            KotlinIntrinsics.checkExpressionNotNull(buildVersion, "getBuildVersion()");
            String RELEASE = Build.VERSION.RELEASE;
            KotlinIntrinsics.checkExpressionNotNull(RELEASE, "RELEASE");
            String packageName = componentHolder.context.getPackageName();
            KotlinIntrinsics.checkExpressionNotNull(packageName, "context.packageName");
            String model = Build.MODEL;
            KotlinIntrinsics.checkExpressionNotNull(model, "MODEL");
            int sdkInt = Build.VERSION.SDK_INT;
            // Local time zone offset including daylight saving, in milliseconds
            Calendar calendar = Calendar.getInstance();
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            // Example: a zone one hour ahead of UTC during summer time gives 3600000 + 3600000 =
            // 7200000.
            int timezoneOffset = calendar.get(Calendar.DST_OFFSET) + zoneOffset;
            String manufacturer = Build.MANUFACTURER;
            KotlinIntrinsics.checkExpressionNotNull(manufacturer, "MANUFACTURER");
            // The version literal matches SdkVersionCallable and the SetupRequest below, so all
            // three must change together.
            AppInfoPayload appInfoPayload = new AppInfoPayload("2.0.0", "2", buildVersion, RELEASE, "android", packageName, model, sdkInt, timezoneOffset, manufacturer);
            // runBlocking holds this executor thread until SetupCoroutine yields the device id, so
            // no other queued setup or teardown can run in the meantime.
            String str = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SetupCoroutine(setup, null));
            KotlinIntrinsics.checkParameterNotNull(str, "deviceId");
            MeltaroDriverAttributes driverAttributes = meltaroConfiguration.getDriverAttributes();
            SetupRequest setupRequest = new SetupRequest(meltaroConfiguration.getSdkKey(), meltaroConfiguration.getDriverId(), "2.0.0", driverAttributes.getEmail(), driverAttributes.getPhoneNumber(), driverAttributes.getName(), appInfoPayload, str);
            ApiResult setupApiResponse;
            try {
                String storedRequest = setupPreferences.getPreferences(context).getString((String) setupPreferences.requestKey, null);
                // Malformed stored JSON throws inside this try and ends as the generic SDK error
                // below.
                SetupRequest lastRequest = (storedRequest == null) ? null : (SetupRequest) new Gson().fromJson(storedRequest, SetupRequest.class);
                // When nothing is stored, or the stored request names another driver, all three
                // cached entries are removed so that a response fetched for another driver is
                // never reused. commit writes synchronously before the cache check reads the same
                // preferences.
                if (lastRequest == null || !setupRequest.driverEquals(lastRequest)) {
                    // Stored setup data belongs to another driver
                    SharedPreferences.Editor editor = setupPreferences.getEditor(context);
                    editor.remove((String) setupPreferences.requestKey);
                    editor.remove((String) setupPreferences.responseKey);
                    editor.remove((String) setupPreferences.lastFetchKey);
                    editor.commit();
                }
                // Stays false when no response is stored, which forces a fetch. Example: with
                // lastFetch = 1000 and a refresh frequency of 0, the one-day default applies and
                // the cache stays valid while the current time is at most 86401000 ms.
                boolean cacheValid = false;
                if (setupPreferences.getSetupResponse(context) != null) {
                    long lastFetch = setupPreferences.getPreferences(context).getLong((String) setupPreferences.lastFetchKey, 0L);
                    SetupResponse storedResponse = setupPreferences.getSetupResponse(context);
                    long refreshFrequency = (storedResponse != null) ? storedResponse.getRefreshFrequency() : 86400000L;
                    // The stored response is reused until its refresh frequency (one day if unset) has passed
                    cacheValid = lastFetch + (refreshFrequency != 0L ? refreshFrequency : 86400000L) >= System.currentTimeMillis();
                }
                if (!cacheValid) {
                    Response apiResponse = SetupApi.requestSetup(context, setupRequest);
                    ResponseBody responseBody = apiResponse.body();
                    // The body is read once here and used both for the error parse and for the
                    // success parse.
                    String body = (responseBody == null) ? null : responseBody.string();
                    // Any status outside 200 to 299 is parsed as an error body.
                    if (200 > apiResponse.code() || 299 < apiResponse.code()) {
                        Object fromJson = new Gson().fromJson(body, NetworkResponse.Error.class);
                        KotlinIntrinsics.checkExpressionNotNull(fromJson, "getGson().fromJson(body,\u2026sponse.Error::class.java)");
                        setupApiResponse = (ApiResult) fromJson;
                        // An error carrying one of the three fatal codes, or arriving with no
                        // stored response, stays as the result.
                        if (((NetworkResponse.Error) setupApiResponse).getErrorCode() != MeltaroErrorCode.SDK_KEY_NOT_FOUND.toErrorCode$sdk_release() && ((NetworkResponse.Error) setupApiResponse).getErrorCode() != MeltaroErrorCode.FLEET_SIZE_LIMIT_EXCEEDED.toErrorCode$sdk_release() && ((NetworkResponse.Error) setupApiResponse).getErrorCode() != MeltaroErrorCode.DRIVER_DELETED.toErrorCode$sdk_release() && setupPreferences.getSetupResponse(context) != null) {
                            // Fall back to the stored response on non-fatal errors
                            SetupResponse setupApiResponse2 = setupPreferences.getSetupResponse(context);
                            if (setupApiResponse2 == null) {
                                setupApiResponse = null;
                            } else {
                                setupApiResponse = new NetworkResponse.Success<>(setupApiResponse2);
                                LogLevel logLevel3 = LogLevel.DEBUG;
                            }
                            KotlinIntrinsics.checkNotNull(setupApiResponse);
                        }
                    } else if (body != null) {
                        // A 2xx body is parsed and then saved together with this request, so that
                        // the next run can compare drivers against it.
                        SetupResponse setupResponse = (SetupResponse) new Gson().fromJson(body, SetupResponse.class);
                        NetworkResponse.Success success = new NetworkResponse.Success<>(setupResponse);
                        SetupApi.saveSetup(context, setupPreferences, setupRequest, body);
                        setupApiResponse = success;
                    } else {
                        setupApiResponse = null;
                    }
                    // A 2xx reply without a body leaves no result, and this branch ends by
                    // throwing.
                    if (setupApiResponse == null) {
                        KotlinIntrinsics.throwUninitialized("networkResponse");
                        throw null;
                    }
                } else {
                    // The cache is fresh, so the stored response is used without a network call.
                    SetupResponse setupApiResponse4 = setupPreferences.getSetupResponse(context);
                    if (setupApiResponse4 == null) {
                        setupApiResponse = null;
                    } else {
                        setupApiResponse = new NetworkResponse.Success<>(setupApiResponse4);
                        LogLevel logLevel4 = LogLevel.DEBUG;
                    }
                    KotlinIntrinsics.checkNotNull(setupApiResponse);
                }
            } catch (Exception e5) {
                // Any Exception from the preferences, JSON parsing or the HTTP call becomes a
                // generic MELTARO_SDK_ERROR result, so the caller still gets a callback on the
                // main thread.
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e5.printStackTrace(printWriter);
                printWriter.flush();
                String stringBuffer = stringWriter.toString();
                KotlinIntrinsics.checkExpressionNotNull(stringBuffer, "toString(...)");
                KotlinIntrinsics.checkParameterNotNull("Setup API exception: ".concat(stringBuffer), "message");
                LogLevel logLevel2 = LogLevel.DEBUG;
                int code = MeltaroErrorCode.MELTARO_SDK_ERROR.toErrorCode$sdk_release();
                setupApiResponse = new NetworkResponse.Error("Network error", code);
            }
            if (setupApiResponse instanceof NetworkResponse.Error) {
                // The caller is notified first. For the fatal codes a teardown is then queued with
                // no callback, so the caller hears about the error only once.
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(this.callback, setupApiResponse, 28));
                int errorCode = ((NetworkResponse.Error) setupApiResponse).getErrorCode();
                if (errorCode == MeltaroErrorCode.SDK_KEY_NOT_FOUND.toErrorCode$sdk_release() || errorCode == MeltaroErrorCode.FLEET_SIZE_LIMIT_EXCEEDED.toErrorCode$sdk_release() || errorCode == MeltaroErrorCode.DRIVER_DELETED.toErrorCode$sdk_release()) {
                    Logger.log("FMSDK teardown called because of error " + errorCode);
                    meltaroImpl.teardown(context, null);
                }
            } else if (setupApiResponse instanceof NetworkResponse.Success) {
                // These are the names ComponentFactory later instantiates. apply writes
                // asynchronously, and when no receiver class is given, a receiver name stored by
                // an earlier run is kept.
                SharedPreferences sharedPreferences = context.getSharedPreferences("MELTARO_IMPLEMENTATION", 0);
                KotlinIntrinsics.checkExpressionNotNull(sharedPreferences, "context.getSharedPrefere\u2026xt.MODE_PRIVATE\n        )");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (broadcastReceiverClass != null) {
                    edit.putString("MELTARO_BROADCAST_RECEIVER", broadcastReceiverClass.getName());
                }
                edit.putString("MELTARO_NOTIFICATION_PROVIDER", meltaroNotificationProvider.getName());
                edit.apply();
                // Both success paths wrap a SetupResponse, so this cast holds for fresh and stored
                // data alike.
                SetupResponse setupResponse2 = (SetupResponse) ((NetworkResponse.Success) setupApiResponse).getData();
                // Without a Gallevo entry in the response, the configuration keeps whatever
                // Gallevo key it already had.
                GallevoTelematicsProvider gallevo = setupResponse2.getTelematicsProvider().getGallevo();
                if (gallevo != null) {
                    meltaroConfiguration.setGallevoSDKKey$sdk_release(gallevo.getZdSdkKey());
                }
                // Gallevo always gets the SDK's own receiver and notification classes. The
                // caller's classes are only recorded in the preferences above.
                Gallevo.setup(context, meltaroConfiguration.returnInternalObject$sdk_release(), GallevoBroadcastReceiverImpl.class, GallevoNotificationProviderImpl.class, new GallevoCallback(25, this.callback));
            }
        } catch (Throwable thrown) {
            // Throwables that escape the inner catch, checked ones included, leave run unchanged,
            // and no caller callback is posted for them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same rethrow idiom as in ComponentFactory: the erased cast lets a checked throwable pass
     * through run.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
