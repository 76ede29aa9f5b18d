/*
 * Checks the cases of EmojiDispatchTask, a task built from three objects and an integer case id
 * that picks what run does with them. Each test builds real collaborators for one case, runs the
 * task on the calling thread through run, and asserts the side effects those collaborators record.
 * The cases cover a failed emoji load, a completed fragment operation, player analytics queue and
 * format events, stream bookkeeping, SQL logging, task completion in messaging and Firebase
 * plugins, and web view client calls. The beacon-scan test calls the Gallevo callback directly and
 * idles the main looper.
 */
package emojicompat;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult;
import com.google.android.gms.internal.measurement.e2;
import com.google.common.collect.ImmutableList;
import com.meltaro.sdk.classes.MeltaroVehicleTaggingOperationResult;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import mediasource.MediaPeriodId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** The cases of EmojiDispatchTask, by the library each serves. */
@RunWith(RobolectricTestRunner.class)
public class EmojiDispatchTaskTest {
    /**
     * Calls run directly, so the case executes on the calling thread before this returns.
     */
    private static void run(Object a, Object b, Object c, int id) {
        new EmojiDispatchTask(a, b, c, id).run();
    }

    // Emoji loading (0): with no font provider the callback fails and the executor is shut down.
    @Test public void emojiLoadWithoutProviderFailsAndShutsExecutorDown() {
        // A one-thread executor handed to the loader; case 0 must shut it down after the failure.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        Throwable[] failed = new Throwable[1];
        run(new emojiloading.BackgroundLoader(RuntimeEnvironment.getApplication()), new emojisupport.LoaderCallback() {
            @Override public void onFailed(Throwable th) { failed[0] = th; }
            // Loading must not succeed when no font provider exists.
            @Override public void onLoaded(shared.MetadataStore store) { fail(); }
        }, executor, 0);
        assertTrue(failed[0].getMessage().contains("font provider not available"));
        assertTrue(executor.isShutdown());
    }

    // Fragments (1): the animated view's transition ends and the effect completes its operation.
    @Test public void animationEndCompletesOperation() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(container.getContext());
        container.addView(view);
        // Starting a transition before the removal leaves the view's removal pending, and case 1
        // ends it.
        container.startViewTransition(view);
        container.removeView(view);
        fragments.EffectOperation op = new fragments.EffectOperation(new fragments.AppFragment());
        run(container, view, new fragments.AnimationEffect(op), 1);
        assertTrue(op.complete);
    }

    // Media player (4): the analytics queue is replaced; an empty queue keeps playing/current ids.
    @Test public void queueUpdateTracksPeriods() {
        playback.PlayerImpl player = new playback.PlayerImpl();
        analytics.DefaultAnalyticsCollector collector = new analytics.DefaultAnalyticsCollector(player);
        player.currentTimeline = "timeline";
        MediaPeriodId a = new MediaPeriodId("a"), b = new MediaPeriodId("b");
        playback.PlayerEventHandler handler = new playback.PlayerEventHandler(collector);
        // Queue a, b with b as reading: the tracker makes a, the head, both playing and current,
        // and takes the player's timeline.
        run(handler, ImmutableList.builder().add(a, b), b, 4);
        analytics.PeriodQueueTracker t = collector.periodQueueTracker;
        assertEquals(Arrays.asList(a, b), t.queue);
        assertSame(a, t.playingPeriodId);
        assertSame(b, t.readingPeriodId);
        assertSame(a, t.currentPeriodId);
        assertEquals("timeline", t.timeline);
        // An empty queue and a null reading id clear the queue but keep a as playing and current.
        run(handler, ImmutableList.builder(), null, 4);
        assertTrue(t.queue.isEmpty());
        assertSame(a, t.playingPeriodId);
        assertSame(a, t.currentPeriodId);
    }

    // Media player (13): the video format is set on the player and sent as event 1017.
    @Test public void videoFormatChangeIsRecordedAndSent() {
        playback.PlayerImpl player = new playback.PlayerImpl();
        analytics.DefaultAnalyticsCollector collector = new analytics.DefaultAnalyticsCollector(player);
        // The player must know its collector for the format event to reach the listener.
        player.analyticsCollector = collector;
        List<Object> events = new ArrayList<>();
        // Each event is recorded as its id, then the event, so index 0 is the id and index 1 the
        // event.
        collector.listener = (id, event) -> { events.add(id); events.add(event); };
        mediacommon.MediaFormat format = new mediacommon.MediaFormat("video/avc");
        // Case 13 gets the component listener wrapped in e2, the format and a decoder-reuse info.
        run(new e2(new playback.PlayerComponentListener(player)), format, new playback.DecoderReuseInfo(true), 13);
        assertSame(format, player.videoFormat);
        assertEquals(1017, events.get(0));
        analytics.FormatChangeEvent event = (analytics.FormatChangeEvent) events.get(1);
        assertSame(format, event.format);
        // Track kind 0 is the value recorded for this video format.
        assertEquals(0, event.trackKind);
    }

    // Streams (8): the name is always stored; only a stream with a state changes the table.
    @Test public void trackChangeStoresNameAndState() {
        streams.StreamListener listener = new streams.StreamListener(new streams.StreamController());
        streams.TrackCallback callback = new streams.TrackCallback(listener);
        // A null state stores the name but leaves the snapshot empty.
        run(callback, "first", new streams.StreamInfo(1, null), 8);
        assertEquals("first", listener.currentName);
        assertTrue(listener.controller.snapshot.isEmpty());
        streams.StreamState state = new streams.StreamState("audio");
        run(callback, "second", new streams.StreamInfo(2, state), 8);
        assertEquals("second", listener.currentName);
        // The state is keyed by the stream's number, 2.
        assertSame(state, listener.controller.snapshot.get(2));
    }

    // Streams (9): the bytes are written; a write failure reaches the open owner's listener, not the caller.
    @Test public void streamWriteFailureReachesTheOwnersListener() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        run(new streams.StreamWriter(out), new byte[] {1, 2}, null, 9);
        assertArrayEquals(new byte[] {1, 2}, out.toByteArray());
        streams.StreamWriter failing = new streams.StreamWriter(new OutputStream() {
            // Each byte written fails, so case 9's write always throws.
            @Override public void write(int b) throws IOException { throw new IOException("closed"); }
        });
        List<Exception> reported = new ArrayList<>();
        // The failure goes to this listener instead of out of run.
        failing.owner.listener = reported::add;
        run(failing, new byte[] {1}, null, 9);
        assertEquals("closed", reported.get(0).getMessage());
    }

    // SQL logging (14): the statement and its arguments reach the query callback.
    @Test public void sqlStatementIsLogged() {
        List<Object> logged = new ArrayList<>();
        // The arguments list is logged as the same list, right after the SQL.
        run(new sqlite.LoggingDatabase((sql, args) -> { logged.add(sql); logged.add(args); }), "SELECT ?", Arrays.asList(1), 14);
        assertEquals(Arrays.asList("SELECT ?", Arrays.asList(1)), logged);
    }

    // Gallevo/Meltaro (18): a beacon-scan result reaches the Meltaro callback on the main thread, mapped.
    @Test public void beaconScanResultIsMappedOnMainThread() {
        Object[] got = new Object[2];
        new callbacks.GallevoCallback(24, (com.meltaro.sdk.classes.MeltaroBeaconScanCallback) (result, beacons) -> {
            got[0] = result;
            got[1] = beacons;
        }).onComplete(GallevoVehicleTaggingOperationResult.VEHICLE_NOT_ASSOCIATED, null);
        assertNull(got[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // VEHICLE_NOT_ASSOCIATED maps to UNKNOWN_ERROR, and the null beacon list stays null.
        assertEquals(MeltaroVehicleTaggingOperationResult.UNKNOWN_ERROR, got[0]);
        assertNull(got[1]);
    }

    // Firebase messaging (19): the task completes even when handling the intent throws.
    @Test public void intentServiceCompletesTaskEvenOnFailure() {
        tasks.TaskSource source = new tasks.TaskSource();
        Intent intent = new Intent("x");
        try {
            // The handler's exception comes out of run, with the intent's action as its message.
            run(new intents.IntentHandlingService() {
                @Override public void handleIntent(Intent i) { throw new IllegalStateException(i.getAction()); }
            }, intent, source, 19);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("x", expected.getMessage());
        }
        // Even so, the task source ends complete with no exception set.
        assertTrue(source.isComplete());
        assertNull(source.getException());
    }

    // Flutter Firebase core (25): the app message carries name, options and plugin constants;
    // a deleted app fails the task.
    @Test public void coreAppMessageIsBuiltOrFails() {
        // Name "app", one option, and data collection enabled; no plugin constants are registered.
        firebaseapp.AppInstance app = new firebaseapp.AppInstance("app", Collections.singletonMap("apiKey", "k"), true);
        tasks.TaskSource source = new tasks.TaskSource();
        run(new firebasecore.CorePlugin(), app, source, 25);
        firebasecore.AppMessage message = (firebasecore.AppMessage) source.getResult();
        assertEquals("app", message.name);
        assertEquals("k", message.options.values.get("apiKey"));
        assertTrue(message.dataCollectionEnabled);
        assertTrue(message.pluginConstants.isEmpty());
        // After release, case 25 with the same app fails the task with IllegalStateException.
        app.release();
        tasks.TaskSource failed = new tasks.TaskSource();
        run(new firebasecore.CorePlugin(), app, failed, 25);
        assertTrue(failed.getException() instanceof IllegalStateException);
    }

    // Flutter Firebase messaging (26): auto-init follows "enabled"; a missing key fails the task.
    @Test public void messagingAutoInitFollowsEnabled() {
        tasks.TaskSource source = new tasks.TaskSource();
        // enabled false turns auto-init off.
        run(new messagingplugin.MessagingPlugin(), Collections.singletonMap("enabled", false), source, 26);
        assertFalse(((messagingplugin.AutoInitResult) source.getResult()).isAutoInitEnabled);
        tasks.TaskSource failed = new tasks.TaskSource();
        // Without the enabled key, the task fails with NullPointerException.
        run(new messagingplugin.MessagingPlugin(), new HashMap<>(), failed, 26);
        assertTrue(failed.getException() instanceof NullPointerException);
        com.google.firebase.messaging.FirebaseMessaging.c().h(true);
    }

    // Web view (27, and 11 through the default): a loading request goes to the plugin's API.
    @Test public void loadingRequestGoesToPluginApi() {
        List<Object> calls = new ArrayList<>();
        // The API records the client and the reply's kind for each call.
        webviewbridge.WebViewClientImpl.Api api = (client, view, request, reply) -> { calls.add(client); calls.add(reply.kind); };
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        webviewbridge.WebViewClientImpl client = new webviewbridge.WebViewClientImpl(api);
        webviewbridge.WebViewClientCompatImpl compat = new webviewbridge.WebViewClientCompatImpl(api);
        run(client, view, (WebResourceRequest) null, 27);
        run(compat, view, null, 11);
        // Case 27 on the client gives kind 13; case 11 on the compat client gives kind 26.
        assertEquals(Arrays.asList(client, 13, compat, 26), calls);
    }
}
