/*
 * Refreshes business hours as a background job. The job is skipped with FAILURE if its coroutine
 * job is already cancelled. Otherwise it fetches through BusinessHoursFetcher when the network is
 * connected and the job is still active, and only logs the other cases.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.services.GallevoWorker;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshBusinessHoursTask {

   private final Context context;

   public RefreshBusinessHoursTask(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
   }

   public final GallevoWorker.JobResult runJob(kotlinx.coroutines.Job coroutineJob) {
      Intrinsics.checkNotNullParameter(coroutineJob, "coroutineJob");
      // FAILURE is returned only when the job is cancelled before any work starts.
      if (((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
         return GallevoWorker.JobResult.FAILURE;
      } else {
    	 GallevoLogger.logDebugTagged("RefreshBusinessHoursTask", "runJob", "refreshBusinessHoursTask is running.", new Object[0]);
         String module = "RefreshBusinessHoursTask";
         String method = "refreshBusinessHours";
         Context context = this.context;
         if (NetworkUtils.isNetworkConnected(context)) {
            // Checked again after the network test, so a cancellation that comes in meanwhile
            // skips the fetch.
            if (((kotlinx.coroutines.Job) coroutineJob).isCancelled()) {
               String err = "Refresh business hours job is cancelled. Skipping the network call.";
               GallevoLogger.logDebugTagged(module, method, err, new Object[0]);
            } else {
               BusinessHoursFetcher.fetchBusinessHours(context, true);
            }
         } else {
            String message = "Failed to refresh business hours. No network availability.";
            GallevoLogger.logDebugTagged(module, method, message, new Object[0]);
         }

         // SUCCESS also covers no network and a late cancellation; those cases are only logged.
         return GallevoWorker.JobResult.SUCCESS;
      }
   }
}
