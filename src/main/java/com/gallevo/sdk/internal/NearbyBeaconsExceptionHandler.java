package com.gallevo.sdk.internal;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * A {@link CoroutineExceptionHandler} that logs uncaught exceptions thrown within a nearby
 * Beacon's coroutine.
 */
public final class NearbyBeaconsExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement
  implements CoroutineExceptionHandler {
    public NearbyBeaconsExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    /**
     * Only logs the failure, with its throwable and message; nothing is rethrown from here.
     */
    @Override
    public final void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        GallevoLogger.logDebugWithThrowable(
          "NearbyBeaconsScanner$initCoroutineContext$$inlined$CoroutineExceptionHandler$1",
          "handleException",
          exception,
          L5.a_2.t0(exception.getMessage(), "Error in nearby beacon scanner: "));
    }
}
