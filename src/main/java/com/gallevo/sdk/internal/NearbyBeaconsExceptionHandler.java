/*
 * Coroutine context element, registered under the key passed to its constructor, that receives
 * uncaught coroutine exceptions and records them with GallevoLogger at debug level.
 */
package com.gallevo.sdk.internal;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link CoroutineExceptionHandler} that logs uncaught exceptions thrown within a nearby
 * Beacon's coroutine.
 */
public final class NearbyBeaconsExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement
  implements CoroutineExceptionHandler {
    public NearbyBeaconsExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        // The exception is only logged, never rethrown, so handling ends here.
        GallevoLogger.logDebugWithThrowable(
          "NearbyBeaconsScanner$initCoroutineContext$$inlined$CoroutineExceptionHandler$1",
          "handleException",
          exception,
          Intrinsics.stringPlus("Error in nearby beacon scanner: ", exception.getMessage()));
    }
}
