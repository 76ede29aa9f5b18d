/*
 * Defers one of many unrelated actions behind a single Runnable. The constructor stores a case
 * number and up to three untyped arguments; run() switches on the case, casts the arguments to the
 * types that branch expects and does the work once. The branches cover emoji metadata loading,
 * fragment animation and shared-element steps, media player analytics and event forwarding, stream
 * writes, SQL query logging, calls into a driving SDK, Firebase plugin tasks, key event synthesis
 * and web view load requests. The creator must pair each case number with arguments in the order
 * that branch reads them, because nothing is checked until run() casts them.
 */
package emojicompat;

import streams.StreamWriter;
import streams.StreamState;

import emojiloading.BackgroundLoader;

import webviewbridge.WebViewClientImpl;
import webviewbridge.WebViewClientCompatImpl;

import mediasource.MediaPeriodId;
import mediasource.SourceEventTarget;

import videorender.FrameListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.meltaro.sdk.classes.MeltaroAccidentConfidence;
import com.meltaro.sdk.classes.MeltaroBeaconScanCallback;
import com.meltaro.sdk.classes.MeltaroDriveDetectionMode;
import com.meltaro.sdk.classes.MeltaroMockAccidentConfiguration;
import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroVehicleTaggingOperationResult;
import com.google.android.gms.internal.measurement.e2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoBusinessHoursOperationResult;
import com.gallevo.sdk.GallevoShiftDetail;
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult;
import com.gallevo.sdk.internal.AutoTrackingPauseState;
import com.gallevo.sdk.internal.BeaconScanCallbackPoster;
import com.gallevo.sdk.internal.MainThreadBusinessHoursCallback;
import com.gallevo.sdk.internal.PauseManager;
import com.gallevo.sdk.receiver.BeaconReceiver;

import fragments.TransitionSupport;
import fragments.PlatformTransition;
import fragments.TransitionBase;
import fragments.EffectOperation;

import com.google.common.collect.ImmutableList;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import mediacommon.PlayerControl;

import playback.PlayerComponentListener;
import playback.PlayerEventHandler;
import playback.MediaSourceList;

public final class EmojiDispatchTask implements Runnable {
    /**
     * Chooses the branch in run(). Numbers without a label, such as 11, 28 or any negative value,
     * run the default branch.
     */
    public final int caseId;
    /**
     * The arguments are stored untyped, so a wrong type shows up only as a ClassCastException when
     * run() executes, which may be long after construction.
     */
    public final Object first;
    public final Object second;
    /**
     * Cases 9 and 12 never read this field, so its value does not matter for them.
     */
    public final Object third;

    /**
     * The case number comes last in the parameter list, after the three arguments in the order the
     * branch reads them.
     */
    public EmojiDispatchTask(Object first, Object second, Object third, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            // Case 0 builds the default emoji configuration from the loader's context and starts
            // loading metadata on the given executor. Every failure inside the try, including a
            // missing configuration or a loader that is not a FontMetadataLoader, is reported to
            // the callback, and the executor is then shut down.
            case 0:
                BackgroundLoader loader = (BackgroundLoader) this.first;
                emojisupport.LoaderCallback callback = (emojisupport.LoaderCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                // Throws NullPointerException for a null loader before the try block, so the
                // callback is not told and the executor keeps running.
                loader.getClass();
                try {
                    EmojiConfig config = emojisupport.DefaultConfigFactory.create(loader.context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader fontLoader = (FontMetadataLoader) config.metadataLoader;
                    // The executor is set while holding the loader's lock, so other code that
                    // synchronizes on that lock sees the new value.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = executor;
                    }
                    // The wrapper shuts the executor down once loading reports success or failure;
                    // on this path nothing here shuts it down directly.
                    config.metadataLoader.load(new ExecutorShutdownCallback(callback, executor));
                    return;
                } catch (Throwable th) {
                    callback.onFailed(th);
                    executor.shutdown();
                    return;
                }
            // Case 1 ends the container's transition on the animated view before telling the
            // operation the effect is complete. This order lets the container finish any removal
            // of that view it deferred during the animation.
            case 1:
                ViewGroup container = (ViewGroup) this.first;
                View animatedView = (View) this.second;
                fragments.AnimationEffect animationEffect = (fragments.AnimationEffect) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(container, "$container");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(animationEffect, "this$0");
                container.endViewTransition(animatedView);
                ((EffectOperation) animationEffect.animationInfo.operation).completeEffect(animationEffect);
                return;
            // Case 2 invokes the shared-element start and end callbacks with the first operation's
            // fragment as the in fragment, the second's as the out fragment, and the transition's
            // shared-element map.
            case 2:
                EffectOperation firstOperation = (EffectOperation) this.first;
                EffectOperation secondOperation = (EffectOperation) this.second;
                fragments.TransitionEffect transitionEffect = (fragments.TransitionEffect) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(transitionEffect, "this$0");
                fragments.AppFragment inFragment = firstOperation.fragment;
                fragments.AppFragment outFragment = secondOperation.fragment;
                collection.CompactMap sharedElements = transitionEffect.sharedElements;
                PlatformTransition platformTransition = TransitionSupport.platform;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(inFragment, "inFragment");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(outFragment, "outFragment");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(sharedElements, "sharedElements");
                TransitionSupport.callSharedElementStartEnd(inFragment, outFragment, sharedElements);
                return;
            // Case 3 writes the epicenter view's on-screen bounds into the given Rect in place, so
            // any holder of that Rect sees the update. Only the Rect and the impl are null-checked
            // here, not the view.
            case 3:
                TransitionBase transitionBase = (TransitionBase) this.first;
                View epicenterView = (View) this.second;
                Rect epicenterRect = (Rect) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(transitionBase, "$impl");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(epicenterRect, "$lastInEpicenterRect");
                TransitionBase.getBoundsOnScreen(epicenterView, epicenterRect);
                return;
            // Case 4 replaces the analytics tracker's period queue with the built list and
            // refreshes its timelines from the player. The null checks on player and tracker throw
            // before any tracker state changes.
            case 4:
                PlayerEventHandler eventHandler = (PlayerEventHandler) this.first;
                ImmutableList.Builder periodsBuilder = (ImmutableList.Builder) this.second;
                MediaPeriodId readingPeriodId = (MediaPeriodId) this.third;
                eventHandler.getClass();
                ImmutableList periods = periodsBuilder.build();
                analytics.DefaultAnalyticsCollector collector = (analytics.DefaultAnalyticsCollector) eventHandler.analyticsCollector;
                PlayerControl player = collector.player;
                player.getClass();
                analytics.PeriodQueueTracker tracker = collector.periodQueueTracker;
                tracker.getClass();
                tracker.queue = ImmutableList.copyOf(periods);
                // With a non-empty list, the first period becomes the playing one and the given
                // period becomes the reading one. For example, periods [A, B] with reading B set
                // playing to A and reading to B. An empty list clears the queue but keeps the
                // previous playing and reading ids.
                if (!periods.isEmpty()) {
                    tracker.playingPeriodId = (MediaPeriodId) periods.get(0);
                    readingPeriodId.getClass();
                    tracker.readingPeriodId = readingPeriodId;
                }
                // The current period is computed only when none is set yet, so an existing choice
                // survives later queue updates.
                if (tracker.currentPeriodId == null) {
                    tracker.currentPeriodId = analytics.PeriodQueueTracker.findCurrentPeriod(player, tracker.queue, tracker.playingPeriodId, tracker.period);
                }
                // This cast requires the collector's player to be a PlayerImpl. Any other
                // implementation throws here, after the queue has already been replaced.
                tracker.updateTimelines(((playback.PlayerImpl) player).getCurrentTimeline());
                return;
            // Case 5: the pair carries the window index as an Integer first and the media period
            // id second. A null index fails when it is unboxed.
            case 5:
                shared.DrmEventForwarder forwarder = (shared.DrmEventForwarder) this.first;
                Pair pair = (Pair) this.second;
                Exception exc = (Exception) this.third;
                analytics.AnalyticsCollector analyticsCollector = ((MediaSourceList) forwarder.sourceList).analyticsCollector;
                ((analytics.DefaultAnalyticsCollector) analyticsCollector).onDrmSessionManagerError(((Integer) pair.first).intValue(), (MediaPeriodId) pair.second, exc);
                return;
            // Case 6 stores the new audio format on the player and then sends a format-change
            // event that carries the same format and the decoder reuse evaluation, so the player's
            // stored format already matches the event.
            case 6:
                shared.AudioEventDispatcher dispatcher = (shared.AudioEventDispatcher) this.first;
                mediacommon.MediaFormat audioFormat = (mediacommon.MediaFormat) this.second;
                playback.DecoderReuseInfo audioEvaluation = (playback.DecoderReuseInfo) this.third;
                PlayerComponentListener componentListener = (PlayerComponentListener) dispatcher.listener;
                int sdkInt = mediautil.MediaUtil.sdkInt;
                playback.PlayerImpl playerImpl = componentListener.player;
                playerImpl.getClass();
                playerImpl.audioFormat = audioFormat;
                analytics.DefaultAnalyticsCollector collector2 = (analytics.DefaultAnalyticsCollector) playerImpl.analyticsCollector;
                analytics.EventInfo eventInfo = collector2.currentEventInfo();
                collector2.sendEvent(eventInfo, 1009, new analytics.FormatChangeEvent(eventInfo, audioFormat, audioEvaluation, 1));
                return;
            // Case 7 forwards a DRM error to the listener, taking the window index and period id
            // from the target.
            case 7:
                drm.DrmEventTarget drmTarget = (drm.DrmEventTarget) this.first;
                drm.DrmEventListener drmListener = (drm.DrmEventListener) this.second;
                Exception exc2 = (Exception) this.third;
                drmListener.onDrmSessionManagerError(drmTarget.windowIndex, drmTarget.mediaPeriodId, exc2);
                return;
            // Case 8 records the current name on the listener, then stores the stream's state
            // keyed by its index, replacing any earlier state for that index, and marks the
            // controller dirty. refresh runs even when the state is null and nothing was stored.
            case 8:
                streams.TrackCallback trackCallback = (streams.TrackCallback) this.first;
                String currentName = (String) this.second;
                streams.StreamInfo streamInfo = (streams.StreamInfo) this.third;
                streams.StreamListener streamListener = (streams.StreamListener) trackCallback.holder.listener;
                streamListener.currentName = currentName;
                StreamState streamState = streamInfo.getState();
                streams.StreamController controller = streamListener.controller;
                if (streamState != null) {
                    controller.registry.stateTable.states.put(Integer.valueOf(streamInfo.getIndex()), streamState);
                    controller.dirty = true;
                }
                controller.refresh();
                return;
            case 9:
                StreamWriter streamWriter = (StreamWriter) this.first;
                byte[] data = (byte[]) this.second;
                // A null writer throws before the try block, so that failure reaches the caller of
                // run() instead of the listener.
                streamWriter.getClass();
                try {
                    // A write failure is caught here and, while the owner is open, reported to
                    // its listener; nothing is rethrown from run().
                    streamWriter.output.write(data);
                    return;
                } catch (Exception writeError) {
                    if (!streamWriter.owner.closed) {
                        streamWriter.owner.listener.onError(writeError);
                        return;
                    }
                    return;
                }
            // Case 10 forwards a format change for loaded media to the source listener, with the
            // target's window index and period id.
            case 10:
                SourceEventTarget sourceTarget = (SourceEventTarget) this.first;
                mediasource.SourceEventListener sourceListener = (mediasource.SourceEventListener) this.second;
                mediasource.MediaLoadData loadData = (mediasource.MediaLoadData) this.third;
                sourceListener.onFormatChanged(sourceTarget.windowIndex, sourceTarget.mediaPeriodId, loadData);
                return;
            case 12:
                videorender.FrameProcessor frameProcessor = (videorender.FrameProcessor) this.first;
                FrameListener frameListener = (FrameListener) this.second;
                frameProcessor.getClass();
                frameListener.getClass();
                return;
            // Case 13 is the video counterpart of case 6. The listener taken from the first
            // argument must be a PlayerComponentListener, and the event is built with 0 where the
            // audio branch passes 1.
            case 13:
                e2 measurementEvent = (e2) this.first;
                mediacommon.MediaFormat videoFormat = (mediacommon.MediaFormat) this.second;
                playback.DecoderReuseInfo videoEvaluation = (playback.DecoderReuseInfo) this.third;
                videorender.VideoEventListener videoListener = (videorender.VideoEventListener) measurementEvent.b;
                int sdkInt2 = mediautil.MediaUtil.sdkInt;
                playback.PlayerImpl playerImpl2 = ((PlayerComponentListener) videoListener).player;
                playerImpl2.videoFormat = videoFormat;
                analytics.DefaultAnalyticsCollector collector3 = (analytics.DefaultAnalyticsCollector) playerImpl2.analyticsCollector;
                analytics.EventInfo eventInfo2 = collector3.currentEventInfo();
                collector3.sendEvent(eventInfo2, 1017, new analytics.FormatChangeEvent(eventInfo2, videoFormat, videoEvaluation, 0));
                return;
            // Case 14 hands the SQL text and its argument list to the database's query callback,
            // after rejecting null for the database, the SQL and the list.
            case 14:
                sqlite.LoggingDatabase database = (sqlite.LoggingDatabase) this.first;
                String sql = (String) this.second;
                List inputArguments = (List) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(database, "this$0");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(sql, "$sql");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(inputArguments, "$inputArguments");
                database.queryCallback.onQuery(sql, inputArguments);
                return;
            // Cases 15 and 16 convert the wrapper SDK's value to its internal form and trigger a
            // mock accident, passing the caller's callback inside a new callback object. Case 15
            // takes a confidence level; case 16 takes a full mock accident configuration.
            case 15:
                Context context = (Context) this.first;
                MeltaroAccidentConfidence meltaroAccidentConfidence = (MeltaroAccidentConfidence) this.second;
                MeltaroOperationCallback meltaroOperationCallback = (MeltaroOperationCallback) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(context, "$context");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(meltaroAccidentConfidence, "$accidentConfidence");
                Gallevo.triggerMockAccident(context, meltaroAccidentConfidence.toInternalObject$sdk_release(), new callbacks.GallevoCallback(25, meltaroOperationCallback));
                return;
            case 16:
                Context context2 = (Context) this.first;
                MeltaroMockAccidentConfiguration meltaroMockAccidentConfiguration = (MeltaroMockAccidentConfiguration) this.second;
                MeltaroOperationCallback meltaroOperationCallback2 = (MeltaroOperationCallback) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(context2, "$context");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(meltaroMockAccidentConfiguration, "$accidentConfiguration");
                Gallevo.triggerMockAccident(context2, meltaroMockAccidentConfiguration.returnInternalObject$sdk_release(), new callbacks.GallevoCallback(25, meltaroOperationCallback2));
                return;
            // Case 17 sets the drive detection mode and wraps the callback the same way as cases
            // 15 and 16.
            case 17:
                Context context3 = (Context) this.first;
                MeltaroDriveDetectionMode meltaroDriveDetectionMode = (MeltaroDriveDetectionMode) this.second;
                MeltaroOperationCallback meltaroOperationCallback3 = (MeltaroOperationCallback) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(context3, "$context");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(meltaroDriveDetectionMode, "$meltaroDriveDetectionMode");
                Gallevo.setGallevoDriveDetectionMode(context3, meltaroDriveDetectionMode.toInternalObject$sdk_release(), new callbacks.GallevoCallback(25, meltaroOperationCallback3));
                return;
            // Case 18 converts the underlying vehicle tagging result to the wrapper's result. It
            // delivers that result with the beacon list held in the Kotlin reference, which is
            // read at this moment, so the list assigned last before run() is the one delivered.
            case 18:
                MeltaroBeaconScanCallback meltaroBeaconScanCallback = (MeltaroBeaconScanCallback) this.first;
                GallevoVehicleTaggingOperationResult gallevoVehicleTaggingOperationResult = (GallevoVehicleTaggingOperationResult) this.second;
                kotlin.jvm.internal.Ref.ObjectRef beaconFilter = (kotlin.jvm.internal.Ref.ObjectRef) this.third;
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(meltaroBeaconScanCallback, "$beaconScanCallback");
                kotlinsupport.KotlinIntrinsics.checkNotNullParameter(beaconFilter, "$beaconList");
                mapping.VehicleTaggingResultConverter convertor = MeltaroVehicleTaggingOperationResult.Convertor;
                kotlinsupport.KotlinIntrinsics.checkNotNullExpressionValue(gallevoVehicleTaggingOperationResult, "result");
                convertor.getClass();
                MeltaroVehicleTaggingOperationResult meltaroVehicleTaggingOperationResult;
                switch (gallevoVehicleTaggingOperationResult) {
                    case SUCCESS:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.SUCCESS;
                        break;
                    case SDK_NOT_SETUP:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.SDK_NOT_SETUP;
                        break;
                    case BLUETOOTH_PERMISSION_REVOKED:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.BLUETOOTH_PERMISSION_REVOKED;
                        break;
                    // Six distinct errors collapse into UNKNOWN_ERROR; for example, LOCATION_ERROR
                    // reaches the callback as UNKNOWN_ERROR.
                    case INVALID_GALLEVO_VEHICLE_INFO:
                    case ASSOCIATED_VEHICLE_CONFLICT:
                    case ASSOCIATED_VEHICLES_LIMIT_EXCEEDED:
                    case INVALID_VEHICLE_ID:
                    case VEHICLE_NOT_ASSOCIATED:
                    case LOCATION_ERROR:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.UNKNOWN_ERROR;
                        break;
                    case BLE_SCAN_NOT_SUPPORTED:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED;
                        break;
                    case BEACON_SCAN_ALREADY_IN_PROGRESS:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.BEACON_SCAN_ALREADY_IN_PROGRESS;
                        break;
                    case BLUETOOTH_NOT_AVAILABLE:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.BLUETOOTH_NOT_AVAILABLE;
                        break;
                    case BLE_SCAN_INTERNAL_ERROR:
                        meltaroVehicleTaggingOperationResult = MeltaroVehicleTaggingOperationResult.BLE_SCAN_INTERNAL_ERROR;
                        break;
                    // Any result constant not listed above throws here and never reaches the
                    // callback.
                    default:
                        throw new errors.UnmatchedBranchException(0, 0);
                }
                meltaroBeaconScanCallback.onComplete(meltaroVehicleTaggingOperationResult, (List) beaconFilter.element);
                return;
            // Case 19 handles the intent and, through finally, completes the task with a null
            // result even when handling throws. That exception still propagates out of run().
            case 19:
                intents.IntentHandlingService intentService = (intents.IntentHandlingService) this.first;
                Intent intent = (Intent) this.second;
                tasks.TaskSource taskSource = (tasks.TaskSource) this.third;
                int serviceInitToken = intents.IntentHandlingService.initToken;
                intentService.getClass();
                try {
                    intentService.handleIntent(intent);
                    return;
                } finally {
                    taskSource.setResult(null);
                }
            // Cases 20 to 23 pass their arguments straight to a helper; the casts are their only
            // checks.
            case 20:
                ((MainThreadBusinessHoursCallback) this.first).deliverCompletion((GallevoShiftDetail) this.second, (GallevoBusinessHoursOperationResult) this.third);
                return;
            case 21:
                BeaconScanCallbackPoster.runNotifyCallback((BeaconScanCallbackPoster) this.first, (GallevoVehicleTaggingOperationResult) this.second, (List) this.third);
                return;
            case 22:
                PauseManager.Companion.dispatchAutoPause((Long) this.first, (Long) this.second, (AutoTrackingPauseState) this.third);
                return;
            case 23:
                BeaconReceiver.runScanHandler((BeaconReceiver) this.first, (Context) this.second, (Intent) this.third);
                return;
            // Case 24 synthesizes a key event for the mapped physical and logical keys, passing
            // false as the first flag and reusing the original event's timestamp.
            case 24:
                keyboard.KeyEmbedderResponder responder = (keyboard.KeyEmbedderResponder) this.first;
                KeyMapping keyMapping = (KeyMapping) this.second;
                KeyEvent keyEvent = (KeyEvent) this.third;
                responder.getClass();
                responder.synthesizeEvent(false, keyMapping.physicalKey, keyMapping.logicalKey, keyEvent.getEventTime());
                return;
            // Case 25 builds the app message the Firebase core plugin returns for an app. The task
            // source receives either the message or the first Exception thrown; an Error escapes
            // run() and leaves the task incomplete.
            case 25:
                firebasecore.CorePlugin corePlugin = (firebasecore.CorePlugin) this.first;
                firebaseapp.AppInstance app = (firebaseapp.AppInstance) this.second;
                tasks.TaskSource taskSource2 = (tasks.TaskSource) this.third;
                HashMap appCache = firebasecore.CorePlugin.cache;
                corePlugin.getClass();
                try {
                    // ensureActive is called before each read of the app's name and of its
                    // options.
                    app.ensureActive();
                    String appName = app.name;
                    app.ensureActive();
                    firebasecore.OptionsMessage optionsMessage = firebasecore.CorePlugin.convertOptions(app.options);
                    Boolean dataCollectionEnabled = app.isDataCollectionEnabled();
                    Map map = (Map) taskutil.TaskUtil.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app));
                    firebasecore.AppMessage appMessage = new firebasecore.AppMessage();
                    // A null name, or a null plugin constants map below, becomes an
                    // IllegalStateException, which the catch sets on the task source.
                    if (appName == null) {
                        throw new IllegalStateException("Nonnull field \"name\" is null.");
                    }
                    appMessage.name = appName;
                    appMessage.options = optionsMessage;
                    appMessage.dataCollectionEnabled = dataCollectionEnabled;
                    if (map == null) {
                        throw new IllegalStateException("Nonnull field \"pluginConstants\" is null.");
                    }
                    appMessage.pluginConstants = map;
                    taskSource2.setResult(appMessage);
                    return;
                } catch (Exception e3) {
                    taskSource2.setException(e3);
                    return;
                }
            // Case 26 requires the map to hold an "enabled" entry. A missing or null value throws
            // in requireNonNull, and a non-Boolean value throws on the cast; both are delivered to
            // the task source as its exception. On success the result wraps the plugin and the
            // messaging instance.
            case 26:
                messagingplugin.MessagingPlugin messagingPlugin = (messagingplugin.MessagingPlugin) this.first;
                Map map2 = (Map) this.second;
                tasks.TaskSource taskSource3 = (tasks.TaskSource) this.third;
                messagingPlugin.getClass();
                try {
                    FirebaseMessaging firebaseMessaging = FirebaseMessaging.c();
                    Object obj = map2.get("enabled");
                    Objects.requireNonNull(obj);
                    firebaseMessaging.h((Boolean) obj);
                    taskSource3.setResult(new messagingplugin.AutoInitResult(messagingPlugin, firebaseMessaging));
                    return;
                } catch (Exception e4) {
                    taskSource3.setException(e4);
                    return;
                }
            // Case 27 and the default branch both pass the web view and request to their client's
            // api along with a new reply callback. They differ only in client class and in the
            // reply callback's constructor value.
            case 27:
                WebViewClientImpl clientImpl = (WebViewClientImpl) this.first;
                WebView webView = (WebView) this.second;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.third;
                int clientInitToken = WebViewClientImpl.initToken;
                clientImpl.getClass();
                webviewbridge.ReplyCallback replyCallback = new webviewbridge.ReplyCallback(13);
                clientImpl.api.requestLoading(clientImpl, webView, webResourceRequest, replyCallback);
                return;
            // This branch also runs for case 11 and every other unlisted number, so a wrong case
            // number shows up as a ClassCastException on the compat client cast.
            default:
                WebViewClientCompatImpl compatImpl = (WebViewClientCompatImpl) this.first;
                WebView webView2 = (WebView) this.second;
                WebResourceRequest webResourceRequest2 = (WebResourceRequest) this.third;
                int compatInitToken = WebViewClientCompatImpl.initToken;
                compatImpl.getClass();
                webviewbridge.ReplyCallback replyCallback2 = new webviewbridge.ReplyCallback(26);
                compatImpl.api.requestLoading(compatImpl, webView2, webResourceRequest2, replyCallback2);
                return;
        }
    }
}
