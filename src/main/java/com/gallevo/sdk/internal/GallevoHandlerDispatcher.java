package com.gallevo.sdk.internal;

import android.content.Context;
import android.os.Handler;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

/**
 * Runs coroutines on a dispatcher backed by the SDK's handler looper and lets callers block on
 * their results.
 */
public final class GallevoHandlerDispatcher {
  /**
   * Created lazily. getInstance() with no arguments returns null until getInstance(Context) has
   * run once.
   */
  private static GallevoHandlerDispatcher instance;

  private Thread runningThread;
  private final GallevoSharedPreferences preferences;

  private final CompletableJob job;
  private final HandlerDispatcher handlerDispatcher;

  private final CoroutineExceptionHandler exceptionHandler;

  /**
   * Scope whose {@link CoroutineContext} combines the job, the handler dispatcher and the
   * exception handler.
   */
  private final CoroutineScope coroutineScope;

  private GallevoHandlerDispatcher(GallevoSharedPreferences preferences) {
    this.preferences = preferences;
    // A SupervisorJob, so one failing coroutine does not cancel the others in the scope.
    job = SupervisorKt.SupervisorJob(null);
    // Every launched block runs on this looper. RunBlockingTask asserts that it is the main
    // looper.
    Handler handler = new Handler(ThreadHandlers.getLooper());
    handlerDispatcher = HandlerDispatcherKt.from(handler, "Gallevo Handler Dispatcher");
    exceptionHandler = new DispatcherExceptionHandler(CoroutineExceptionHandler.Key);
    coroutineScope =
        new CoroutineScope() {
          private final CoroutineContext context;

          {
            CompletableJob job = getJob(GallevoHandlerDispatcher.this);
            HandlerDispatcher dispatcher = getHandlerDispatcher(GallevoHandlerDispatcher.this);
            context = job.plus(dispatcher).plus(getExceptionHandler(GallevoHandlerDispatcher.this));
          }

          @Override
          public final CoroutineContext getCoroutineContext() {
            return context;
          }
        };
  }

  public static final GallevoHandlerDispatcher getInstance() {
    return instance;
  }

  public static final HandlerDispatcher getHandlerDispatcher(GallevoHandlerDispatcher dispatcher) {
    return dispatcher.handlerDispatcher;
  }

  public static final CompletableJob getJob(GallevoHandlerDispatcher dispatcher) {
    return dispatcher.job;
  }

  public static final GallevoHandlerDispatcher getInstance(Context context) {
    if (getInstance() == null) {
      GallevoSharedPreferences preferences =
          GallevoSharedPreferences.getInstance(context);
      setInstance(new GallevoHandlerDispatcher(preferences));
    }
    return getInstance();
  }

  /**
   * Runs the given block on the dispatcher and parks the calling thread until it has finished.
   * Only calls made from "ZDExecService1" threads are served; other callers get null. The block
   * is skipped, and null returned, if the driver id changed before it could run.
   */
  public final <T> T runBlocking(Callable<T> block) {
    var currentThreadName = Thread.currentThread().getName();
    var currentThread = Thread.currentThread();
    // The thread name is matched by prefix, so any thread whose name starts with ZDExecService1 is
    // served.
    if (currentThread != null && !currentThread.getName().startsWith("ZDExecService1")) {
      GallevoLogger.logDebugTagged(
          "GallevoHandlerDispatcher",
          "runBlocking",
          "Unexpected blocking call made from thread: " + currentThreadName + ".");
      return null;
    }

    // The driver id is captured before launch so the task can tell whether it changed in the
    // meantime.
    var capturedDriverId = preferences.getDriverId();
    var newDispatcher = this;
    Ref.ObjectRef<Object> scanOutcome = new Ref.ObjectRef<>();
    AtomicBoolean finished = new AtomicBoolean();
    // This must be set before launch, because the task unparks whatever thread this field holds
    // when it finishes.
    this.runningThread = Thread.currentThread();
    BuildersKt.launch(
        coroutineScope,
        EmptyCoroutineContext.INSTANCE,
        CoroutineStart.DEFAULT,
        new RunBlockingTask(capturedDriverId, newDispatcher, scanOutcome, finished, block, null));
    GallevoLogger.logDebugTagged(
        "GallevoHandlerDispatcher",
        "runBlocking",
        "Blocking thread: " + (this.runningThread != null ? this.runningThread.getName() : null));
    // Parks until the task's finally block has marked it finished and unparked this thread; a
    // spurious or earlier wakeup parks again. Long.MAX_VALUE nanoseconds is roughly 292 years, so
    // there is in effect no timeout.
    while (!finished.get()) {
      LockSupport.parkNanos(Long.MAX_VALUE);
    }
    GallevoLogger.logDebugTagged(
        "GallevoHandlerDispatcher",
        "runBlocking",
        "Un-parked, returning result: " + scanOutcome.element);
    // The result is null if the block was skipped or threw.
    return (T) scanOutcome.element;
  }

  public static final Thread getRunningThread(GallevoHandlerDispatcher dispatcher) {
    return dispatcher.runningThread;
  }

  public static final CoroutineExceptionHandler getExceptionHandler(
      GallevoHandlerDispatcher dispatcher) {
    return dispatcher.exceptionHandler;
  }

  public static final GallevoSharedPreferences getPreferences(
      GallevoHandlerDispatcher dispatcher) {
    return dispatcher.preferences;
  }

  public static final void setInstance(GallevoHandlerDispatcher instance) {
    GallevoHandlerDispatcher.instance = instance;
  }
}
