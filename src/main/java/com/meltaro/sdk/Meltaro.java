/*
 * Public singleton front of the SDK: each call checks its required arguments and hands the work to
 * the shared MeltaroImpl. Query calls submit a task to the implementation's executor and block on
 * get() for the typed result, while action calls queue a task and answer later through the
 * callback passed in. setup and teardown skip the executor and call the implementation directly.
 * One task class serves several operations: DriveQueryTask numbers 0 to 4 map to active drive
 * info, accident support, debug upload, session stop and event support, and StopDriveTask numbers
 * 0, 1, 3 and 4 map to manual stop, wipe-out, period stop and the first period start.
 */
package com.meltaro.sdk;

import app.drive.DriveQueryTask;
import app.drive.MeltaroApi;
import app.drive.MeltaroImpl;
import app.drive.SdkVersionCallable;
import drive.SessionTask;
import app.drive.StartDriveTask;
import app.drive.StopDriveTask;

import android.content.Context;

import androidx.annotation.Keep;

import emojicompat.EmojiDispatchTask;

import dispatch.MainThreadTask;

import com.meltaro.sdk.classes.ActiveDriveInfo;
import com.meltaro.sdk.classes.MeltaroAccidentConfidence;
import com.meltaro.sdk.classes.MeltaroBroadcastReceiver;
import com.meltaro.sdk.classes.MeltaroConfiguration;
import com.meltaro.sdk.classes.MeltaroDriveDetectionMode;
import com.meltaro.sdk.classes.MeltaroEventType;
import com.meltaro.sdk.classes.MeltaroMockAccidentConfiguration;
import com.meltaro.sdk.classes.MeltaroNotificationProvider;
import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import com.meltaro.sdk.classes.MeltaroSettingsCallback;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import runtime.KotlinIntrinsics;
import validation.ValidateInputTask;

@Keep
public final class Meltaro {
    public static final Meltaro INSTANCE = new Meltaro();
    // Operations run on the implementation's executor; the number passed to each task selects the operation.
    private static final MeltaroApi meltaroImpl = new MeltaroImpl();

    /**
     * Blocks the calling thread until the executor has run DriveQueryTask 0; a failure inside the
     * task surfaces as ExecutionException, and unlike the other queries the result is cast without
     * a null check.
     */
    public final ActiveDriveInfo getActiveDriveInfo(Context context) throws InterruptedException, ExecutionException {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        return (ActiveDriveInfo) ((MeltaroImpl) meltaroImpl).getExecutor().submit(new DriveQueryTask(context, 0)).get();
    }

    public final String getBuildVersion() throws InterruptedException, ExecutionException {
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new SdkVersionCallable()).get();
        // A null version is rejected by checkExpressionNotNull before the cast instead of being
        // returned.
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        return (String) o;
    }

    public final Map<MeltaroEventType, Boolean> getEventSupportForDevice(Context context) throws InterruptedException, ExecutionException {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new DriveQueryTask(context, 4)).get();
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        // Unchecked cast: the key and value types of the map are not verified at runtime.
        return (Map) o;
    }

    /**
     * Exposes the shared implementation object to code that needs it directly rather than through
     * these wrapper methods.
     */
    public final MeltaroApi getMeltaroImpl$sdk_release() {
        return meltaroImpl;
    }

    /**
     * Returns at once; MainThreadTask with selector 27 carries the request, and the settings
     * arrive later through meltaroSettingsCallback, not as a return value.
     */
    public final void getMeltaroSettings(Context context, MeltaroSettingsCallback meltaroSettingsCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(meltaroSettingsCallback, "meltaroSettingsCallback");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new MainThreadTask(context, meltaroSettingsCallback, 27));
    }

    /**
     * Same blocking pattern as getActiveDriveInfo with DriveQueryTask 1, but the result is
     * null-checked and then unboxed to a primitive boolean.
     */
    public final boolean isAccidentDetectionSupported(Context context) throws InterruptedException, ExecutionException {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new DriveQueryTask(context, 1)).get();
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        return (Boolean) o;
    }

    /**
     * inputParameter is not null-checked here, so a null value is passed on to ValidateInputTask,
     * which runs with selector 1 on the executor thread.
     */
    public final boolean isValidInputParameter(String inputParameter) throws InterruptedException, ExecutionException {
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new ValidateInputTask(1, inputParameter)).get();
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        return (Boolean) o;
    }

    /**
     * Only context and the mode are required; the callback may be null and is handed on as is,
     * with EmojiDispatchTask selector 17 choosing the operation.
     */
    public final void setMeltaroDriveDetectionMode(Context context, MeltaroDriveDetectionMode meltaroDriveDetectionMode, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(meltaroDriveDetectionMode, "meltaroDriveDetectionMode");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new EmojiDispatchTask(context, meltaroDriveDetectionMode, meltaroOperationCallback, 17));
    }

    /**
     * Unlike startDriveWithPeriod2 and startDriveWithPeriod3, the tracking string is not required
     * here; the three differ only in the StartDriveTask selector, 1, 0 and 2 respectively.
     */
    public final void startDrive(Context context, String str, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StartDriveTask(context, str, meltaroOperationCallback, 1));
    }

    /**
     * Goes through StopDriveTask with selector 4, the same task type as stopManualDrive,
     * stopPeriod and wipeOut, and takes no tracking id.
     */
    public final void startDriveWithPeriod1(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StopDriveTask(context, meltaroOperationCallback, 4));
    }

    public final void startDriveWithPeriod2(Context context, String str, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(str, "trackingId");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StartDriveTask(context, str, meltaroOperationCallback, 0));
    }

    public final void startDriveWithPeriod3(Context context, String str, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(str, "trackingId");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StartDriveTask(context, str, meltaroOperationCallback, 2));
    }

    /**
     * Starts a session through SessionTask, while stopSession uses DriveQueryTask 3; both block
     * until the executor finishes and reject a null result.
     */
    public final MeltaroOperationResult startSession(Context context, String str) throws InterruptedException, ExecutionException {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(str, "sessionId");
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new SessionTask(0, context, str)).get();
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        return (MeltaroOperationResult) o;
    }

    public final void stopManualDrive(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StopDriveTask(context, meltaroOperationCallback, 0));
    }

    /**
     * StopDriveTask selector 3; the method returns before the stop completes, so the outcome is
     * known only when the callback runs.
     */
    public final void stopPeriod(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StopDriveTask(context, meltaroOperationCallback, 3));
    }

    public final MeltaroOperationResult stopSession(Context context) throws InterruptedException, ExecutionException {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new DriveQueryTask(context, 3)).get();
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        return (MeltaroOperationResult) o;
    }

    /**
     * Overloaded by the MeltaroMockAccidentConfiguration version below; this one sends only a
     * confidence level with EmojiDispatchTask selector 15, the other a full configuration with 16.
     */
    public final void triggerMockAccident(Context context, MeltaroAccidentConfidence meltaroAccidentConfidence, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(meltaroAccidentConfidence, "meltaroAccidentConfidence");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new EmojiDispatchTask(context, meltaroAccidentConfidence, meltaroOperationCallback, 15));
    }

    public final MeltaroOperationResult uploadAllDebugDataAndLogs(Context context) throws InterruptedException, ExecutionException {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        Object o = ((MeltaroImpl) meltaroImpl).getExecutor().submit(new DriveQueryTask(context, 2)).get();
        KotlinIntrinsics.checkExpressionNotNull(o, "result.get()");
        return (MeltaroOperationResult) o;
    }

    /**
     * Queued like the other StopDriveTask calls, with selector 1; the call returns before the work
     * starts.
     */
    public final void wipeOut(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new StopDriveTask(context, meltaroOperationCallback, 1));
    }

    private Meltaro() {
    }

    /**
     * Synchronized on INSTANCE, so two setup calls cannot overlap, and startSetup runs on the
     * caller's thread rather than being queued. The receiver class may be null, while the
     * notification provider class is required.
     */
    public final synchronized void setup(Context context, MeltaroConfiguration meltaroConfiguration, Class<? extends MeltaroBroadcastReceiver> cls, Class<? extends MeltaroNotificationProvider> cls2, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(meltaroConfiguration, "meltaroConfiguration");
        KotlinIntrinsics.checkParameterNotNull(cls2, "meltaroNotificationProvider");
        ((MeltaroImpl) meltaroImpl).startSetup(context, meltaroConfiguration, cls, cls2, meltaroOperationCallback);
    }

    public final void triggerMockAccident(Context context, MeltaroMockAccidentConfiguration meltaroMockAccidentConfiguration, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        KotlinIntrinsics.checkParameterNotNull(meltaroMockAccidentConfiguration, "accidentConfiguration");
        ((MeltaroImpl) meltaroImpl).getExecutor().execute(new EmojiDispatchTask(context, meltaroMockAccidentConfiguration, meltaroOperationCallback, 16));
    }

    /**
     * Unlike setup it holds no lock, and it calls the implementation directly on the caller's
     * thread.
     */
    public final void teardown(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        ((MeltaroImpl) meltaroImpl).teardown(context, meltaroOperationCallback);
    }
}
