/*
 * Packs two untyped arguments and an int selector into one Runnable, so a single class can carry
 * many different deferred actions. run() switches on the selector, casts both arguments to the
 * types that case expects, and performs that action once. Case 0 converts GallevoSettings into
 * MeltaroSettings through IssueTypeMapper for a settings callback. The other cases settle futures,
 * fill a provider slot or set, dispatch events or transitions, tune the current thread, or send
 * Flutter channel messages. Callers must pair each selector with arguments of the matching types,
 * because a mismatch only shows up as a ClassCastException inside run().
 */
package app.sdk.mapping;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.meltaro.sdk.classes.MeltaroResolvableError;
import com.meltaro.sdk.classes.MeltaroSettingError;
import com.meltaro.sdk.classes.MeltaroSettingWarning;
import com.meltaro.sdk.classes.MeltaroSettings;
import com.meltaro.sdk.classes.MeltaroSettingsCallback;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.measurement.e2;
import com.google.android.gms.internal.measurement.i0_2;
import com.gallevo.sdk.GooglePlayConnectionError;
import com.gallevo.sdk.GooglePlaySettingsError;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoResolvableError;
import com.gallevo.sdk.GallevoSettingError;
import com.gallevo.sdk.GallevoSettingWarning;
import com.gallevo.sdk.GallevoSettings;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.internal.HmsLocationUpdateManager;
import com.gallevo.sdk.services.GallevoWorker;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.googlemaps.E0_2;
import io.flutter.plugins.googlemaps.F0_2;
import io.flutter.plugins.googlemaps.o0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one of several small tasks, chosen by {@code selector}, on the two captured arguments.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Chooses the action in run(): values 0 to 18 have their own case, and every other value falls
     * to the script-channel default.
     */
    public final int selector;

    /**
     * Cast in run() to the type the selected case needs; in case 0 it may be null, and then
     * nothing is converted or called.
     */
    public final Object firstArg;

    /**
     * Cast per case like firstArg; in case 0 a null settings object makes the callback receive
     * null instead of converted settings.
     */
    public final Object secondArg;

    /**
     * Stores the arguments unchecked; selector is the last parameter but decides how both
     * arguments are interpreted.
     */
    public TaskRunnable(Object firstArg, Object secondArg, int selector) {
        this.selector = selector;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Fills an OptionalSlot with a provider and passes that provider to the handler that was
     * waiting on the slot.
     */
    private final void completeProvide() {
        components.OptionalSlot slot = (components.OptionalSlot) this.firstArg;
        providers.ValueProvider provider = (providers.ValueProvider) this.secondArg;
        // A slot counts as unfilled only while its provider is still the EMPTY marker; any other
        // value means a provider was already installed.
        if (slot.provider != components.OptionalSlot.EMPTY) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        handlers.PendingHandler handler;
        // The handler is read and the provider installed under the slot's lock, so code locking
        // the same slot never sees the handler cleared without the provider set.
        synchronized (slot) {
            handler = slot.pendingHandler;
            slot.pendingHandler = null;
            slot.provider = provider;
        }
        // The waiting consumer gets the provider. Throws NullPointerException when the slot had no
        // pending handler.
        handler.handle(provider);
    }

    /**
     * Adds a provider to a ProviderSet under the set's lock, so the check of values and the add
     * happen as one step for other code that locks the set.
     */
    private final void addToCollection() {
        components.ProviderSet providerSet = (components.ProviderSet) this.firstArg;
        providers.ValueProvider provider = (providers.ValueProvider) this.secondArg;
        Object value = provider;
        synchronized (providerSet) {
            Set target;
            // Before the values are resolved the provider itself is queued; afterwards its value is added.
            if (providerSet.values == null) {
                target = providerSet.pendingProviders;
            } else {
                target = providerSet.values;
                // get() runs while the lock is held, so a slow provider delays every other caller
                // that locks this set.
                value = provider.get();
            }
            target.add(value);
        }
    }

    /**
     * Performs the action chosen by selector and then returns; a selector with no case of its own
     * runs the default branch.
     */
    @Override public final void run() {
        switch (this.selector) {
            // Case 0 maps each error and warning, wraps both lists in MeltaroSettings, and gives
            // the result, or null, to onComplete.
            case 0: {
                MeltaroSettingsCallback settingsCallback = (MeltaroSettingsCallback) this.firstArg;
                GallevoSettings it = (GallevoSettings) this.secondArg;
                if (settingsCallback != null) {
                    MeltaroSettings meltaroSettings = null;
                    // These getClass() calls throw NullPointerException if the companion is null
                    // and otherwise do nothing.
                    MeltaroSettings.Convertor.getClass();
                    if (it != null) {
                        MeltaroSettingError.Convertor.getClass();
                        List<GallevoSettingError> errors = it.errors;
                        Iterable errorItems = (Iterable) errors;
                        // collectionSizeOrDefault returns the size when the argument is a
                        // Collection and 10 otherwise; an empty errors list gives capacity 0 and
                        // an empty converted list.
                        int errorCapacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(errorItems, 10);
                        Collection convertedErrors = (Collection) new ArrayList(errorCapacity);
                        for (Object errorItem : (Iterable) errorItems) {
                            GallevoSettingError gallevoSettingError = (GallevoSettingError) errorItem;
                            MeltaroSettingError.Convertor.getClass();
                            // Subtypes are tested in order, so a GallevoResolvableError keeps its
                            // intent and the two Google Play errors keep their results without an
                            // issue-type lookup; only the resolvable and plain branches call
                            // convertIssueType and can throw there.
                            convertedErrors.add(gallevoSettingError instanceof GallevoResolvableError ? new MeltaroResolvableError(IssueTypeMapper.convertIssueType(gallevoSettingError.type), ((GallevoResolvableError) gallevoSettingError).navigableIntent) : gallevoSettingError instanceof GooglePlayConnectionError ? new com.meltaro.sdk.classes.GooglePlayConnectionError(((GooglePlayConnectionError) gallevoSettingError).connectionResult) : gallevoSettingError instanceof GooglePlaySettingsError ? new com.meltaro.sdk.classes.GooglePlaySettingsError(((GooglePlaySettingsError) gallevoSettingError).googlePlaySettingsResult) : new MeltaroSettingError(IssueTypeMapper.convertIssueType(gallevoSettingError.type)));
                        }
                        List errors2 = (List) convertedErrors;
                        // Warnings are converted only after every error has converted; each
                        // becomes a plain MeltaroSettingWarning carrying the mapped type.
                        List<GallevoSettingWarning> warnings = it.warnings;
                        MeltaroSettingWarning.Convertor.getClass();
                        Iterable warningItems = (Iterable) warnings;
                        int warningCapacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(warningItems, 10);
                        Collection convertedWarnings = (Collection) new ArrayList(warningCapacity);
                        for (Object warningItem : (Iterable) warningItems) {
                            GallevoSettingWarning gallevoSettingWarning = (GallevoSettingWarning) warningItem;
                            MeltaroSettingWarning.Convertor.getClass();
                            convertedWarnings.add(new MeltaroSettingWarning(IssueTypeMapper.convertIssueType(gallevoSettingWarning.type)));
                        }
                        meltaroSettings = new MeltaroSettings(errors2, (List) convertedWarnings);
                    }
                    // Reached with null when the settings argument was null, so a non-null
                    // callback gets exactly one call whenever no conversion threw.
                    settingsCallback.onComplete(meltaroSettings);
                }
                return;
            }
            // Case 1 reports the stored id when it is non-empty, otherwise a fresh random UUID.
            // For example, a stored empty string yields a new UUID on every run, because nothing
            // is written back.
            case 1: {
                functions.ResultCallback listener = (functions.ResultCallback) this.firstArg;
                support.ServiceHolder service = (support.ServiceHolder) this.secondArg;
                String uuid = null;
                String registeredUUID = (String) ((kotlin.Lazy) ((e2) service.store).b)
                    .getValue();
                // The lazy value must not be null here, since length() is called on it directly.
                boolean doesExist = registeredUUID.length() > 0;
                if (doesExist) uuid = registeredUUID;
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                }
                listener.invoke(new results.IdResult(uuid));
                return;
            }
            // Case 2 marks the job finished with reschedule set to false, so the system does not
            // retry this run.
            case 2: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) this.firstArg;
                JobParameters jobParameters = (JobParameters) this.secondArg;
                int schedulerFlag = JobInfoSchedulerService.a;
                service.jobFinished(jobParameters, false);
                return;
            }
            case 3: {
                this.completeProvide();
                return;
            }
            case 4: {
                this.addToCollection();
                return;
            }
            // Case 5 passes the event to the handler held as the entry's key; the entry's value is
            // not used.
            case 5: {
                Map.Entry entry = (Map.Entry) this.firstArg;
                events.Event event = (events.Event) this.secondArg;
                ((events.EventHandler) entry.getKey()).handle(event);
                return;
            }
            // Case 6 sets the priority and, if present, the StrictMode policy on the current
            // thread before the wrapped task runs. Neither is restored afterwards, so both stay in
            // force on this thread.
            case 6: {
                executors.ThreadConfig config = (executors.ThreadConfig) this.firstArg;
                Runnable runnable = (Runnable) this.secondArg;
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy threadPolicy = config.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            }
            // Case 7 completes the running task's future with the Callable's result, or fails it
            // with any Exception; an Error is not caught and leaves run() unhandled.
            case 7: {
                Callable computation = (Callable) this.firstArg;
                tasks.RunningTask running = (tasks.RunningTask) this.secondArg;
                try {
                    Object result = computation.call();
                    futures.CompletableResult future = (executors.TaskFuture) running.future;
                    int i = executors.TaskFuture.stateCode;
                    future.complete(result);
                } catch (Exception exception) {
                    futures.CompletableResult future2 = (executors.TaskFuture) running.future;
                    int i2 = executors.TaskFuture.stateCode;
                    future2.fail(exception);
                }
                return;
            }
            case 8: {
                i0_2 receiver = (i0_2) this.firstArg;
                Intent intent = (Intent) this.secondArg;
                receiver.getClass();
                i0_2.a(intent);
                return;
            }
            // Case 9 follows the same pattern as case 7, but the completer is given directly: a
            // computed value completes it and any Exception fails it.
            case 9: {
                callbacks.CallbackTask callbackTask = (callbacks.CallbackTask) this.firstArg;
                completion.Completer completer = (completion.Completer) this.secondArg;
                callbackTask.getClass();
                try {
                    Object result2 = callbackTask.compute();
                    completer.complete(result2);
                } catch (Exception exception2) {
                    completer.fail(exception2);
                }
                return;
            }
            // Case 10 applies a provisional state in a fixed order: beforeApply runs while the old
            // state is current, then the state is swapped, then afterUpdate runs with the new
            // state. If beforeApply throws, the state is left unchanged.
            case 10: {
                transitions.Transition theThis = (transitions.Transition) this.firstArg;
                transitions.TransitionState provisionalState = (transitions.TransitionState) this.secondArg;
                theThis.getClass();
                provisionalState.beforeApply.run();
                theThis.state = provisionalState;
                theThis.afterUpdate.run();
                return;
            }
            // Case 11 moves a transition from pending to active and dispatches it, then
            // redispatches every previously active transition, all under the registry's lock.
            case 11: {
                registry.TransitionRegistry theThis2 = (registry.TransitionRegistry) this.firstArg;
                transitions.Transition workSpec = (transitions.Transition) this.secondArg;
                synchronized (theThis2) {
                    Set previousEnqueued = (Set) theThis2.active;
                    // The copy is taken before workSpec is added, so the loop sees only the
                    // earlier active set, and an independent set stays valid even if dispatch
                    // changes active. A workSpec that was already active is dispatched twice.
                    HashSet previousEnqueued2 = new HashSet((Collection) previousEnqueued);
                    ((Set) theThis2.pending).remove(workSpec);
                    ((Set) theThis2.active).add(workSpec);
                    transitions.TransitionState currentState = workSpec.state;
                    support.Record stateRecord = currentState != null ? currentState.record : null;
                    // The byKey entry is removed only when the state has a key and either has no
                    // record or its primary flag is unset. For example, a state with key k and an
                    // unset flag drops k, while a set flag keeps it.
                    if ((stateRecord == null || !((transitions.StateFlag) stateRecord.primary).isSet()) && (currentState != null ? currentState.key() : null) != null) {
                        Map map = (Map) theThis2.byKey;
                        transitions.TransitionState latestState = workSpec.state;
                        map.remove(latestState != null ? latestState.key() : null);
                    }
                    theThis2.dispatch(workSpec);
                    HashSet<transitions.Transition> previousEnqueued3 = (HashSet<transitions.Transition>) previousEnqueued2;
                    for (transitions.Transition startStopToken : previousEnqueued3) {
                        theThis2.dispatch(startStopToken);
                    }
                }
                return;
            }
            // Cases 12 to 15 have no logic of their own; the casts fix which argument types each
            // static helper receives.
            case 12: {
                com.gallevo.sdk.internal.ActivityDetectionHelper.updateCurrentActivityAsync((Context) this.firstArg, (RecognizedActivity) this.secondArg);
                return;
            }
            case 13: {
                com.gallevo.sdk.internal.BluetoothProfileListener.runProcessDevices((List) this.firstArg, (com.gallevo.sdk.internal.BluetoothProfileListener) this.secondArg);
                return;
            }
            case 14: {
                HmsLocationUpdateManager helper = (HmsLocationUpdateManager) this.firstArg;
                GallevoOperationResult gallevoOperationResult = (GallevoOperationResult) this.secondArg;
                HmsLocationUpdateManager.logStartResult(helper, gallevoOperationResult);
                return;
            }
            case 15: {
                GallevoWorker.performStartWork((GallevoWorker) this.firstArg, (androidx.concurrent.futures.ResolvableFuture) this.secondArg);
                return;
            }
            // Case 16 completes with null after releasing the named instance. An
            // IllegalStateException from release() is swallowed and still counts as success, while
            // any other exception, including one from getInstance, fails the completer.
            case 16: {
                String uuid_name = (String) this.firstArg;
                completion.Completer completer = (completion.Completer) this.secondArg;
                HashMap hashMap = cache.InstanceCache.entries;
                try {
                    apps.AppInstance app = apps.AppInstance.getInstance(uuid_name);
                    try {
                        app.release();
                    } catch (IllegalStateException unused) {
                    }
                    completer.complete(null);
                } catch (Exception e) {
                    completer.fail(e);
                }
                return;
            }
            case 17: {
                Intent data = (Intent) this.firstArg;
                CountDownLatch countDownLatch = (CountDownLatch) this.secondArg;
                FlutterFirebaseMessagingBackgroundService.i.b(data, countDownLatch);
                return;
            }
            // Case 18 sends getTileOverlayTile on a channel named by the fixed prefix plus the
            // config's secondary suffix. The argument list order is the messenger's b value, the
            // second argument, then the overlay id.
            case 18: {
                E0_2 googleMapsApi = (E0_2) this.firstArg;
                o0_2 reply = (o0_2) this.secondArg;
                F0_2 binaryMessenger = googleMapsApi.f;
                support.Record channelConfig = binaryMessenger.c;
                Long tileOverlayId = (long) googleMapsApi.d;
                String channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" + ((String) channelConfig.secondary);
                support.SetupDependencies channel = new support.SetupDependencies((messaging.Messenger) channelConfig.primary, channelName, io.flutter.plugins.googlemaps.B_2.d, null);
                ArrayList arguments = new ArrayList(Arrays.asList(new Object[]{binaryMessenger.b, reply, tileOverlayId}));
                replies.ReplyDispatcher replyDispatcher = new replies.ReplyDispatcher(googleMapsApi, channelName, 26);
                channel.send(arguments, replyDispatcher);
                return;
            }
            // Any selector outside 0 to 18 lands here and posts the message string with its script
            // channel on the fixed postMessage channel, using the registrar's messenger and codec.
            default: {
                webview.ScriptChannel scriptChannel = (webview.ScriptChannel) this.firstArg;
                String messageArg = (String) this.secondArg;
                scriptChannel.getClass();
                webview.ErrorWrapper _wrapError = new webview.ErrorWrapper(1);
                webview.ScriptChannelApi channelApi = scriptChannel.api;
                channelApi.getClass();
                base.BaseRegistrar registrar = (webview.ApiRegistrar) channelApi.registrar;
                registrar.getClass();
                messaging.Messenger messenger = (messaging.Messenger) registrar.messenger;
                messaging.MessageCodec codec = registrar.codec();
                support.SetupDependencies channel = new support.SetupDependencies(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null);
                channel.send(java.util.Arrays.asList(scriptChannel, messageArg),
                        new webview.ReplyCallback(_wrapError, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", 9));
                return;
            }
        }
    }
}
