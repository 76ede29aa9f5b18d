/*
 * Resumes the waiting coroutine with the task's Location on success and with null on failure, so a
 * failed lookup also yields null.
 */
package com.gallevo.sdk.internal;

import android.location.Location;

import kotlin.coroutines.Continuation;
import tasks.OnCompleteListener;
import tasks.Task;

final class LastLocationCallback<TResult> implements OnCompleteListener {
   final Continuation continuation;

   public LastLocationCallback(Continuation continuation) {
      this.continuation = continuation;
   }

   @Override
   public final void onComplete(Task task) {
      Location location = task.isSuccessful() ? (Location) task.getResult() : null;
      this.continuation.resumeWith(location);
   }
}
