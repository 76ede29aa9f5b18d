/*
 * Coroutine exception handler element registered under the given key. It logs each uncaught
 * exception with its throwable and message, and does nothing else.
 */
package com.gallevo.sdk.internal;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Logs exceptions left uncaught by coroutines launched on the dispatcher's scope.
 */
public final class DispatcherExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

  /**
   * Callers pass CoroutineExceptionHandler.Key, so coroutine contexts find this element as their
   * exception handler.
   */
  public DispatcherExceptionHandler(CoroutineExceptionHandler.Key key) {
    super(key);
  }

  @Override
  public final void handleException(CoroutineContext context, Throwable exception) {
    GallevoLogger.logDebugWithThrowable(
            "GallevoHandlerDispatcher$special$$inlined$CoroutineExceptionHandler$1",
            "handleException",
            exception,
            "Error in GallevoHandlerDispatcher: " + exception.getMessage());
  }
}
