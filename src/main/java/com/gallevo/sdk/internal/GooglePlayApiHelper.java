/*
 * Provides two static helpers for Play services API clients. The first announces a suspended
 * connection as a local broadcast and logs it at debug level. The second builds a listener that
 * logs a message when the Status it receives fails its e() check. That listener is either stored
 * on the BasePendingResult or posted, together with that object's current result, to its handler.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Pair;

import checks.Checks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import pending.CallResult;
import pending.PendingCall;
import pending.ResultListener;
import status.StatusCodes;

public final class GooglePlayApiHelper {

  public static void broadcastConnectionSuspended(
          Context context, String clientType, long suspensionTimestamp,
          int cause) {
    // The readable cause text only goes to the log; the intent carries the raw int, so receivers
    // see 2 rather than "Network lost".
    String causeStr;
    switch (cause) {
      case 1:
        causeStr = "Service Disconnected";
        break;
      case 2:
        causeStr = "Network lost";
        break;
      default:
        causeStr = "Not connected";
    }

    // Receivers register for the action playApiClientSuspensionEvent and read the cause,
    // suspensionTimestamp and clientType extras.
    Intent intent =
              new Intent("playApiClientSuspensionEvent")
                      .putExtra("cause", cause)
                      .putExtra("suspensionTimestamp",
                              suspensionTimestamp)
                      .putExtra("clientType",
                              clientType);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    GallevoLogger.logDebugTagged("GooglePlayApiHelper", "handleOnConnectionSuspended",
            "Connection suspended in %s, cause: %s", clientType, causeStr);
  }

  public static void setResultCallback(PendingCall result, final
                                        String context) {
    ResultListener callback = new ResultListener() {
      @Override
      public void onResult(CallResult callResult) {
        // The cast means a result that is not a Status throws ClassCastException inside the
        // callback.
        Status status = (Status) callResult;
        if (!status.e()) {
            String errorMessage = "Failed: " + context + " -> " + StatusCodes.describe(status.a);
            GallevoLogger.logDebugTagged("GooglePlayApiHelper$1", "onResult", errorMessage);
            new IllegalStateException(errorMessage);
        }
      }
    };
    // All checks happen under the lock on pendingResult.a. checkState throws when j is true, and
    // nothing is done when h() is true. Otherwise i() decides between posting message 1, carrying
    // the callback and k()'s value, to handler b, or storing the callback in f.
    BasePendingResult pendingResult = (BasePendingResult) result;
    // Registers the callback, or delivers the result through the handler if it is ready
    synchronized (pendingResult.a) {
      Checks.checkState("Result has already been consumed.", !pendingResult.j);
      if (!pendingResult.h()) {
        if (pendingResult.i()) {
          Handler handler = pendingResult.b;
          CallResult readyResult = pendingResult.k();
          handler.sendMessage(handler.obtainMessage(1, new Pair(callback, readyResult)));
        } else {
          pendingResult.f = callback;
        }
      }
    }
  }
}
