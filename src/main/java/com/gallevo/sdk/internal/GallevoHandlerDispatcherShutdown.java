/*
 * Coroutine body that shuts a GallevoHandlerDispatcher down on the main looper. invoke builds a
 * fresh copy through create, bound to the given continuation, and runs invokeSuspend on it. That
 * body wakes the dispatcher's running thread if there is one, cancels the dispatcher's job and
 * clears the shared dispatcher instance.
 */
package com.gallevo.sdk.internal;

import java.util.concurrent.locks.LockSupport;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.gallevo.sdk.impl.GallevoHandlerDispatcher$shutdown$1", f = "GallevoHandlerDispatcher.kt", l = {}, m = "invokeSuspend")
final class GallevoHandlerDispatcherShutdown
extends kotlin.coroutines.jvm.internal.SuspendLambda
implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    final GallevoHandlerDispatcher dispatcher;

    public GallevoHandlerDispatcherShutdown(GallevoHandlerDispatcher gallevoHandlerDispatcher, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.dispatcher = gallevoHandlerDispatcher;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new GallevoHandlerDispatcherShutdown(this.dispatcher, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((GallevoHandlerDispatcherShutdown)this.create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine resumed with a failure result, before any shutdown step runs.
        ResultKt.throwOnFailure(result);
        // Shutdown must run on the main looper; the assertion stops it on any other thread.
        LooperAssertions.assertOnMainLooper();
        GallevoLogger.logDebugTagged("GallevoHandlerDispatcher$shutdown$1", "invokeSuspend", "Shutting down GallevoHandlerDispatcher", new Object[0]);
        // The running thread is null when none is recorded, and then there is nothing to unpark.
        Thread thread = GallevoHandlerDispatcher.getRunningThread(this.dispatcher);
        if (thread != null) {
            GallevoLogger.logDebugTagged("GallevoHandlerDispatcher$shutdown$1", "invokeSuspend", Intrinsics.stringPlus("Un-parking thread: ", thread.getName()), new Object[0]);
            // Wakes the thread if it is blocked in LockSupport.park, so it does not stay blocked
            // after shutdown.
            LockSupport.unpark(thread);
        }
        ((kotlinx.coroutines.Job) GallevoHandlerDispatcher.getJob(this.dispatcher)).cancel(null);
        // Clearing the shared instance is the last step, done only after the job has been
        // cancelled.
        GallevoHandlerDispatcher.setInstance(null);
        return kotlin.Unit.INSTANCE;
    }
}
