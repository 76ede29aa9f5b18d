/*
 * Runs overdue SDK jobs directly on the SDK scheduler. runPendingJobs loads the SDK preferences,
 * scheduler, trip store and driver IDs, checks every JobType with shouldRunJob, and launches a
 * PendingJobTask for each one that is due. Each task runs the task class that GallevoWorker uses
 * for that type. Only on SUCCESS does it store the current time as that type's last run, which
 * later overdue checks read.
 */
package com.gallevo.sdk.services;

import android.content.Context;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.CleanUpExecutor;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.JobCallback;
import com.gallevo.sdk.internal.KillSwitchPoller;
import com.gallevo.sdk.internal.LameDuckCleanUp;
import com.gallevo.sdk.internal.ResetConnectionsTask;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.UploaderTask;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.GallevoScheduler;

import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to run pending jobs. 
 */
public final class PendingJobRunner {

  private Context appContext;

  public PendingJobRunner(Context applicationContext) {
      // Keeping the application context avoids retaining a passed Activity or Service.
      this.appContext = applicationContext.getApplicationContext();
  }

  /**
   * Runs one job type on the scheduler and records the time of a successful run.
   */
  public final class PendingJobTask implements JobCallback {

    private Context context;
    private ConstraintType.JobType jobType;
    private DataStore tripStore;
    private List<String> jobTags;
    private GallevoSharedPreferences jobStateStore;

    public PendingJobTask(Context context,
        ConstraintType.JobType jobType, DataStore tripStore,
        List<String> jobTags, GallevoSharedPreferences jobStateStore) {
      this.context = context;
      this.jobType = jobType;
      this.tripStore = tripStore;
      this.jobTags = jobTags;
      this.jobStateStore = jobStateStore;
    }

    @Override
    public final void onJob(Object coroutineJob) {
      // Types without a case, such as REFRESH_BUSINESS_HOURS, do nothing; shouldRunJob also
      // returns false for them, so no task is launched.
      switch (jobType) {
        case UPLOAD:
          if (new UploaderTask(context).runJob((Job)coroutineJob)
              == GallevoWorker.JobResult.SUCCESS) {
            jobStateStore.setLastUploadJobTimestamp(TimeSource.now());
          }
          break;
        case CLEANUP:
          if (new CleanUpExecutor(appContext, tripStore).cleanUp((Job)coroutineJob)
              == GallevoWorker.JobResult.SUCCESS) {
            jobStateStore.setLastCleanupJobTimestamp(TimeSource.now());
          }
          break;
        case KILL_SWITCH_POLLER:
          if (new KillSwitchPoller(context).pollKillSwitch((Job)coroutineJob)
              == GallevoWorker.JobResult.SUCCESS) {
            jobStateStore.setLastKillSwitchPollerTimestamp(TimeSource.now());
          }
          break;
        case RESET_CONNECTIONS:
          if (new ResetConnectionsTask(context).runJob((Job)coroutineJob)
              == GallevoWorker.JobResult.SUCCESS) {
            jobStateStore.setLastResetConnectionsTimestamp(TimeSource.now());
          }
          break;
        case LAME_DUCK_WATERMARK:
          // Here jobTags holds the driver IDs listed in runPendingJobs, copied into an array of
          // the same size.
          String[] driverIds = new String[jobTags.size()];
          driverIds = jobTags.toArray(driverIds);
          if (LameDuckCleanUp.runCleanUp(context, driverIds, (Job)coroutineJob)
              == GallevoWorker.JobResult.SUCCESS) {
            jobStateStore.setLastLameDuckWatermarkTimestamp(TimeSource.now());
          }
          break;
        default:
      }
    }
  }

  /**
   * True if this job is overdue
   */
  private boolean isJobOverdue(long lastExecutionTimestamp, ConstraintType.JobType jobType) {
    // A job is overdue once more than twice its required period, times 1000, has passed: with a
    // period of 3600 and a last run at 0, it is overdue once now exceeds 7,200,000.
    return TimeSource.now() - lastExecutionTimestamp >
        jobType.getRequiredJobPeriodicity(appContext) * 2 * 1000;                
  }

  /**
   * It indicates if a job is ready to run. It checks if job is overdue and whether there are 
   * unupload traces.
   */
  private boolean shouldRunJob(ConstraintType.JobType jobType, List<String> jobTags,
      GallevoSharedPreferences jobStateStore, DataStore tripStore) {
    ArrayList<Trip> trips;
    switch (jobType) {
      case CLEANUP:
        return isJobOverdue(jobStateStore.getLastCleanupJobTimestamp(), jobType);
      case KILL_SWITCH_POLLER:
        return isJobOverdue(jobStateStore.getLastKillSwitchPollerTimestamp(), jobType);
      case LAME_DUCK_WATERMARK:
        // Lame-duck cleanup runs only while no success time above 0 has been stored and at least
        // one driver ID exists; after one success it is never chosen again here.
        return jobStateStore.getLastLameDuckWatermarkTimestamp() < 1
            && jobTags != null && jobTags.size() > 0;
      case UPLOAD:
        if (isJobOverdue(jobStateStore.getLastUploadJobTimestamp(), ConstraintType.JobType.UPLOAD)) {
          return true;
        }
        // If the upload is not overdue, it still runs when the trip returned by this newest-first
        // query is newer than the snapshot's tripWatermark; an empty result means nothing waits.
        trips = tripStore.query(Trip.class, 0, TimeSource.now(), 1,
            DataStore.SortOrder.DESC);
        if (trips.size() < 1) {
          return false;
        }
        Trip trip = trips.get(0);
        if (tripStore.getClientSnapshot().tripWatermark >= trip.timestamp) {
          return false;
        }
        return true;
      case RESET_CONNECTIONS:
        return isJobOverdue(jobStateStore.getLastResetConnectionsTimestamp(), jobType);
      default:
        return false;
    }
  }

  /**
   * Runs every job type that is ready to run right away.
   */
  public final void runPendingJobs() {
    GallevoLogger.logDebugTagged("LongPendingJobTask", "run", "Running long pending jobs");
    SdkManager gallevo = SdkManager.getInstance(appContext);
    // Without an SDK instance no job is checked or launched.
    if (gallevo == null) {
      return;
    }
    GallevoSharedPreferences jobStateStore = gallevo.getSdkDatabase();
    GallevoScheduler scheduler = gallevo.getExecutor();
    DataStore tripStore = gallevo.getTripDatabase();
    List<String> jobTags = gallevo.listDriverIds(jobStateStore.getDriverId());
    ConstraintType.JobType jobTypeList[] = ConstraintType.JobType.values();
    // Checks every JobType in declaration order, launching a separate task for each one that is
    // due.
    for (ConstraintType.JobType jobType : jobTypeList) {
      if (shouldRunJob(jobType, jobTags, jobStateStore, tripStore)) {
        scheduler.launch(
                new PendingJobTask(appContext, jobType, tripStore, jobTags, jobStateStore));
      }
    }
  }
}
