/*
 * Completes a geofence removal. It optionally cancels the manager's broadcast pending intent, then
 * resumes the waiting coroutine with a Response built from the task outcome.
 */
package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.data.Response;
import com.gallevo.sdk.manager.GeofenceManager;

import kotlin.coroutines.Continuation;
import runtime.Intrinsics;
import tasks.OnCompleteListener;
import tasks.Task;

final class GeofenceRemoveCallback<TResult> implements OnCompleteListener {
   final boolean cancelPendingIntent;
   final Continuation continuation;
   final GeofenceManagerImpl geofenceManager;

   public GeofenceRemoveCallback(boolean cancelPendingIntent, GeofenceManagerImpl geofenceManager, Continuation continuation) {
      this.cancelPendingIntent = cancelPendingIntent;
      this.geofenceManager = geofenceManager;
      this.continuation = continuation;
   }

   @Override
   public final void onComplete(Task task) {
      // Cancellation runs before resuming, whether or not removal succeeded. The lookup uses the
      // manager's context, receiver class and shared action, so it finds the intent that adding
      // registered, and does nothing if none exists.
      if (this.cancelPendingIntent) {
         GeofenceManager manager = this.geofenceManager;
         Context context = manager.getContext();
         Intent intent = new Intent(context, manager.getReceiverClass());
         intent.setAction("GMS_GEOFENCE_UPDATE_INTENT");
         PendingIntent pendingIntent = PendingIntents.getBroadcast(context, intent, 536870912);
         if (pendingIntent != null) {
            pendingIntent.cancel();
         }
      }

      if (task.isSuccessful()) {
         this.continuation.resumeWith(new Response(true, null));
      } else {
         // On failure, the Exception's message joins the fixed remove-failure prefix with the
         // task's exception.
         this.continuation.resumeWith(new Response(false,
               new Exception(Intrinsics.withPrefix(task.getException(), "Failed to remove geofences using GMS with exception: "))));
      }
   }
}
