/*
 * Runs TaskRunnable directly on the test thread for each selector the tests cover, building the
 * two arguments each case expects and then checking the effect on those same objects. Results
 * leave lambdas through one-element arrays or lists they capture, and a selector not handled
 * elsewhere, 99 here, exercises the default case.
 */
package app.sdk.mapping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;
import com.gallevo.sdk.*;
import com.meltaro.sdk.classes.*;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cases of TaskRunnable, by the library each serves. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    /**
     * The case runs on the calling thread and every test asserts right after, so each relies on
     * the case having done its work before run returns.
     */
    private static void run(Object a, Object b, int selector) {
        new TaskRunnable(a, b, selector).run();
    }

    // Meltaro (0): Gallevo settings become Meltaro settings, resolvable errors keeping their intent.
    @Test public void settingsAreConvertedForMeltaro() {
        Intent fix = new Intent("fix");
        MeltaroSettings[] got = new MeltaroSettings[1];
        run((MeltaroSettingsCallback) s -> got[0] = s, new GallevoSettings(
                Arrays.asList(new GallevoResolvableError(GallevoIssueType.BLUETOOTH_DISABLED, fix), new GallevoSettingError(GallevoIssueType.BATTERY_OPTIMIZATION_ENABLED)),
                Arrays.asList(new GallevoSettingWarning(GallevoIssueType.BLUETOOTH_PERMISSION_DENIED))), 0);
        // Errors and warnings keep their order and issue type, and the resolvable error stays
        // resolvable.
        MeltaroResolvableError resolvable = (MeltaroResolvableError) got[0].getErrors().get(0);
        assertEquals(MeltaroIssueType.BLUETOOTH_DISABLED, resolvable.getType());
        // The intent reaches Meltaro as the same instance that was given to Gallevo.
        assertSame(fix, resolvable.getNavigableIntent());
        assertEquals(MeltaroIssueType.BATTERY_OPTIMIZATION_ENABLED, got[0].getErrors().get(1).getType());
        assertEquals(MeltaroIssueType.BLUETOOTH_PERMISSION_DENIED, got[0].getWarnings().get(0).getType());
        // got is first set to a non-null value so that null afterwards proves the callback ran and
        // received null for null settings.
        got[0] = new MeltaroSettings(new ArrayList<>(), new ArrayList<>());
        run((MeltaroSettingsCallback) s -> got[0] = s, null, 0);
        assertNull(got[0]);
    }

    // Plugin id (1): the stored id is given; an empty one gives a fresh UUID.
    @Test public void storedIdOrFreshUuid() {
        List<String> ids = new ArrayList<>();
        functions.ResultCallback listener = r -> ids.add(((results.IdResult) r).id);
        run(listener, new support.ServiceHolder(new com.google.android.gms.internal.measurement.e2(kotlin.LazyKt.lazyOf("stored"))), 1);
        run(listener, new support.ServiceHolder(new com.google.android.gms.internal.measurement.e2(kotlin.LazyKt.lazyOf(""))), 1);
        assertEquals("stored", ids.get(0));
        // The second id survives a round trip through UUID.fromString unchanged, which only a
        // canonical UUID string does; the empty stored value itself is not passed on.
        assertEquals(ids.get(1), UUID.fromString(ids.get(1)).toString());
    }

    // Job scheduler (2): the job is finished without rescheduling.
    @Test public void jobFinishesWithoutReschedule() {
        // A real service built by Robolectric, so its shadow records the finish and the reschedule
        // flag.
        com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService service =
                Robolectric.buildService(com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.class).create().get();
        run(service, null, 2);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    // Firebase components (3, 4): a provider is set once and handed to the waiting consumer; a set queues providers until resolved.
    @Test public void providersAreSetOnceAndCollected() {
        components.OptionalSlot slot = new components.OptionalSlot();
        List<providers.ValueProvider> handed = new ArrayList<>();
        // The handler stands for a consumer waiting on the slot; setting the provider hands it
        // over and clears the handler.
        slot.pendingHandler = handed::add;
        providers.ValueProvider provider = () -> "value";
        run(slot, provider, 3);
        assertSame(provider, slot.provider);
        assertEquals(Collections.singletonList(provider), handed);
        assertNull(slot.pendingHandler);
        // A second set on the same slot throws, so a slot takes a provider only once.
        assertThrows(IllegalStateException.class, () -> run(slot, provider, 3));
        components.ProviderSet set = new components.ProviderSet();
        run(set, provider, 4);
        assertEquals(Collections.singleton(provider), set.pendingProviders);
        // Until values exists the provider waits in pendingProviders; once it does, run adds the
        // provider's value "value" there instead.
        set.values = new HashSet<>();
        run(set, provider, 4);
        assertEquals(Collections.singleton("value"), set.values);
    }

    // Executors (6): the thread takes the configured priority and policy before the runnable runs.
    @Test public void threadConfigAppliesBeforeRunnable() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        int[] seen = new int[2];
        // A fresh thread, so the priority and StrictMode changes stay off the test thread; the two
        // policies are compared by their string form.
        Thread thread = new Thread(() -> run(new executors.ThreadConfig(10, policy), (Runnable) () -> {
            seen[0] = android.os.Process.getThreadPriority(android.os.Process.myTid());
            seen[1] = StrictMode.getThreadPolicy().toString().equals(policy.toString()) ? 1 : 0;
        }, 6));
        thread.start();
        // If the thread does not finish within five seconds, seen stays {0, 0} and the assertion
        // fails.
        thread.join(5000);
        assertArrayEquals(new int[] {10, 1}, seen);
    }

    // Executors (7, 9): a computed value completes the future; an exception fails it.
    @Test public void computationCompletesOrFails() {
        executors.TaskFuture future = new executors.TaskFuture();
        // RunningTask ties the callable to the future, which ends with "done".
        run((java.util.concurrent.Callable<Object>) () -> "done", new tasks.RunningTask(future), 7);
        assertEquals("done", future.getResult());
        completion.Completer completer = new completion.Completer();
        Exception error = new Exception("no");
        run((callbacks.CallbackTask) () -> { throw error; }, completer, 9);
        // The exception reaches the completer as the same instance that was thrown.
        assertSame(error, completer.getException());
    }

    // Transitions (10): beforeApply sees the old state, afterUpdate the new one.
    @Test public void transitionAppliesStateBetweenSteps() {
        List<Object> seen = new ArrayList<>();
        transitions.Transition[] t = new transitions.Transition[1];
        // Both callbacks record t[0].state: the transition's own runs while it is still null, the
        // new state's runs after it is set to next, giving [null, next].
        t[0] = new transitions.Transition(() -> seen.add(t[0].state));
        transitions.TransitionState next = new transitions.TransitionState(() -> seen.add(t[0].state), null, null);
        run(t[0], next, 10);
        assertEquals(Arrays.asList(null, next), seen);
    }

    // Transitions (11): a started transition becomes active, drops its key unless flagged, and is
    // dispatched before those that were already active.
    @Test public void registryActivatesAndDispatches() {
        registry.TransitionRegistry reg = new registry.TransitionRegistry();
        List<transitions.Transition> dispatched = new ArrayList<>();
        reg.listener = dispatched::add;
        transitions.Transition old = new transitions.Transition(() -> {});
        transitions.Transition started = new transitions.Transition(() -> {});
        // The flag is false, so "key" is dropped from byKey when the transition starts.
        started.state = new transitions.TransitionState(() -> {}, new support.Record(new transitions.StateFlag(false), null), "key");
        reg.active.add(old);
        reg.pending.add(started);
        reg.byKey.put("key", started);
        run(reg, started, 11);
        assertTrue(reg.pending.isEmpty());
        assertEquals(new HashSet<>(Arrays.asList(old, started)), reg.active);
        assertTrue(reg.byKey.isEmpty());
        // The started transition is dispatched first, then the one already active; pending is
        // emptied and both end up active.
        assertEquals(Arrays.asList(started, old), dispatched);
    }

    // Firebase apps (16): a named app is released; an unknown name fails the completer.
    @Test public void appIsReleasedByName() {
        // The instance is not kept; the test relies on its constructor having made "gone" known by
        // name.
        new apps.AppInstance("gone", new HashMap<>(), null);
        completion.Completer done = new completion.Completer();
        run("gone", done, 16);
        assertTrue(done.isComplete());
        assertNull(done.getException());
        assertFalse(cache.InstanceCache.entries.containsKey("gone"));
        completion.Completer failed = new completion.Completer();
        // The first run removed "gone", so the same name now fails the completer with
        // IllegalStateException.
        run("gone", failed, 16);
        assertTrue(failed.getException() instanceof IllegalStateException);
    }

    // Maps plugin (18): a tile request goes on the config's own channel as [overlay, point, zoom].
    @Test public void tileRequestUsesSuffixedChannel() {
        Object[] sent = new Object[2];
        messaging.Messenger messenger = (channel, message, reply) -> {
            sent[0] = channel;
            sent[1] = io.flutter.plugins.googlemaps.B_2.d.decodeMessage(message);
        };
        io.flutter.plugins.googlemaps.o0_2 point = new io.flutter.plugins.googlemaps.o0_2(1, 2);
        // The config carries the messenger and the channel suffix ".map7"; 3 is the zoom.
        run(new io.flutter.plugins.googlemaps.E0_2(new io.flutter.plugins.googlemaps.F0_2("overlay", new support.Record(messenger, ".map7")), 3), point, 18);
        // The channel name is the fixed API name with the suffix appended.
        assertEquals("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.map7", sent[0]);
        List<?> args = (List<?>) sent[1];
        assertEquals("overlay", args.get(0));
        assertEquals(2L, ((io.flutter.plugins.googlemaps.o0_2) args.get(1)).b);
        // The zoom given as the int 3 comes back from the codec as a long.
        assertEquals(3L, args.get(2));
    }

    // Web view (default): a page's message goes to Dart on the JavaScript channel's postMessage.
    @Test public void scriptMessageIsPosted() {
        Object[] last = new Object[1];
        // The codec remembers the last message it encoded and returns it on decode, so the
        // messenger sees the very objects sent.
        messaging.MessageCodec codec = new messaging.MessageCodec() {
            @Override public ByteBuffer encodeMessage(Object message) { last[0] = message; return ByteBuffer.allocate(0); }
            @Override public Object decodeMessage(ByteBuffer message) { return last[0]; }
        };
        List<Object> sent = new ArrayList<>();
        messaging.Messenger messenger = (channel, message, reply) -> { sent.add(channel); sent.add(codec.decodeMessage(message)); };
        webview.ScriptChannel channel = new webview.ScriptChannel(new webview.ScriptChannelApi(new webview.ApiRegistrar(messenger, codec)));
        run(channel, "hi", 99);
        // The channel name, then the arguments: the channel object and the page's message "hi".
        assertEquals(Arrays.asList("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", Arrays.asList(channel, "hi")), sent);
    }
}
