package com.gallevo.sdk.internal;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * A {@link CoroutineExceptionHandler} that logs uncaught exceptions thrown within a nearby
 * Beacon's coroutine.
 */
public final class NearbyBeaconsExceptionHandler extends S5.a_2
  implements CoroutineExceptionHandler {
    public NearbyBeaconsExceptionHandler(j6.x_2 key) {
        super(key);
    }

    /**
     * Only logs the failure, with its throwable and message; nothing is rethrown from here.
     */
    @Override
    public final void handleException(S5.j_2 context, Throwable exception) {
        GallevoLogger.logDebugWithThrowable(
          "NearbyBeaconsScanner$initCoroutineContext$$inlined$CoroutineExceptionHandler$1",
          "handleException",
          exception,
          L5.a_2.t0(exception.getMessage(), "Error in nearby beacon scanner: "));
    }
}
