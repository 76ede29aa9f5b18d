/*
 * Wraps a beacon scan callback so that its completion is delivered through a handler from
 * GallevoUtils.createMainHandler instead of on the caller's thread. onComplete posts a task
 * carrying this poster, the result and the beacon list. The static runNotifyCallback and
 * notifyCallback pair forwards those three values to the wrapped callback.
 */
package com.gallevo.sdk.internal;

import android.os.Handler;

import com.gallevo.sdk.GallevoBeaconScanCallback;
import com.gallevo.sdk.GallevoScannedBeaconInfo;
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class BeaconScanCallbackPoster implements GallevoBeaconScanCallback {
    private final GallevoBeaconScanCallback callback;
    private final Handler handler;

    public static void runNotifyCallback(
      final BeaconScanCallbackPoster poster,
      final GallevoVehicleTaggingOperationResult result,
      final List beaconList) {
        notifyCallback(poster, result, beaconList);
    }

    public BeaconScanCallbackPoster(final GallevoBeaconScanCallback callback) {
        this.callback = callback;
        // The handler is created once at construction, so every post from this poster goes to the
        // same handler.
        this.handler = GallevoUtils.createMainHandler();
    }

    private static final void notifyCallback(
      final BeaconScanCallbackPoster this$0,
      final GallevoVehicleTaggingOperationResult gallevoVehicleTaggingOperationResult,
      final List beaconList) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(gallevoVehicleTaggingOperationResult, "$result");
        this$0.callback.onComplete(gallevoVehicleTaggingOperationResult, beaconList);
    }

    @Override
    public final void onComplete(
      final GallevoVehicleTaggingOperationResult result,
      final List<GallevoScannedBeaconInfo> beaconList) {
        Intrinsics.checkNotNullParameter(result, "result");
        // The result is checked before this test, so a null result throws even when no callback is
        // wrapped. A null callback makes the call a no-op.
        if (this.callback == null) {
            return;
        }
        this.handler.post(new emojicompat.EmojiDispatchTask(this, result, beaconList, 21));
    }
}
