package com.gallevo.sdk.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Coroutine body launched by runBlocking. It stores the block's result in the shared ref and
 * always marks itself finished and unparks the waiting caller.
 */
@DebugMetadata(c = "com.gallevo.sdk.impl.GallevoHandlerDispatcher$runBlocking$1", f = "GallevoHandlerDispatcher.kt", l = {}, m = "invokeSuspend")
final class RunBlockingTask extends SuspendLambda implements Function2<Object, Object, Object> {
  final Callable block;

  final GallevoHandlerDispatcher owner;
  final Ref.ObjectRef outcome;
  final AtomicBoolean finished;
  final String driverId;

  public RunBlockingTask(String driverId, GallevoHandlerDispatcher owner, Ref.ObjectRef outcome, AtomicBoolean finished, Callable block, Continuation completion) {
    super(2, completion);
    this.driverId = driverId;
    this.owner = owner;
    this.outcome = outcome;
    this.finished = finished;
    this.block = block;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return (Continuation) (new RunBlockingTask(driverId, owner, outcome, finished, block, completion));
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      ResultKt.throwOnFailure(result);

      // The block must run on the main looper.
      LooperAssertions.assertOnMainLooper();
      try {
        // The block only runs while the driver id is still the one captured by the caller;
        // otherwise the caller is un-parked with a null result.
        if (Intrinsics.areEqual(driverId, GallevoHandlerDispatcher.getPreferences(owner).getDriverId())) {
          outcome.element = block.call();
        }
      } finally {
        // This sits in finally so the caller is released even when the block throws or is skipped.
        // Without it the caller would stay parked.
        finished.set(true);
        LockSupport.unpark(GallevoHandlerDispatcher.getRunningThread(owner));
      }
      return Unit.INSTANCE;
    } catch (Throwable thrown) {
      // Rethrows the Throwable unwrapped, checked exceptions included, so it reaches the scope's
      // exception handler.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((RunBlockingTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
