/*
 * Wraps a business-hours refresh callback so that completion is always delivered on the main
 * thread: onCompletion posts to a main-looper handler, and the posted task calls
 * deliverCompletion, which forwards to the wrapped callback. The result must be non-null, while
 * the shift detail may be null.
 */
package com.gallevo.sdk.internal;

import android.os.Handler;

import com.gallevo.sdk.GallevoBusinessHoursOperationResult;
import com.gallevo.sdk.GallevoRefreshBusinessHoursCallback;
import com.gallevo.sdk.GallevoShiftDetail;
import kotlin.jvm.internal.Intrinsics;

public final class MainThreadBusinessHoursCallback
    implements GallevoRefreshBusinessHoursCallback {

  private final GallevoRefreshBusinessHoursCallback callback;
  private final Handler handler;

  /**
   * Forwards directly on the calling thread; onCompletion reaches it only through the handler
   * post.
   */
  public final void deliverCompletion(final GallevoShiftDetail businessHours,
                               final GallevoBusinessHoursOperationResult result) {
    callback.onCompletion(businessHours, result);
  }

  public MainThreadBusinessHoursCallback(
      GallevoRefreshBusinessHoursCallback callback) {
    Intrinsics.checkNotNullParameter(callback, "callback");
    this.callback = callback;
    this.handler = GallevoUtils.createMainHandler();
  }

  @Override
  public final void onCompletion(final GallevoShiftDetail detail,
                                 final GallevoBusinessHoursOperationResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    handler.post(() -> deliverCompletion(detail, result));
  }

}
