/*
 * Bridges a Task completion into a coroutine. Success resumes with a successful Response and no
 * error; failure resumes with an unsuccessful Response carrying an Exception whose message
 * combines a fixed add-failure prefix with the task's exception.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Response;

import kotlin.coroutines.Continuation;
import runtime.Intrinsics;
import tasks.OnCompleteListener;
import tasks.Task;

final class GeofenceAddCallback<TResult> implements OnCompleteListener {
   final Continuation continuation;

   public GeofenceAddCallback(Continuation continuation) {
      this.continuation = continuation;
   }

   @Override
   public final void onComplete(Task task) {
      if (task.isSuccessful()) {
         this.continuation.resumeWith(new Response(true, null));
      } else {
         this.continuation.resumeWith(new Response(false,
               new Exception(Intrinsics.withPrefix(task.getException(), "Failed to add geofences using GMS with exception: "))));
      }
   }
}
