/*
 * Runs WorkManager work for the SDK. startWork returns a ResolvableFuture at once and posts
 * performStartWork, which initialises callbacks and the SDK, may start the trip service, repairs
 * partial trips and checks settings. It then launches a coroutine on the SDK executor. That
 * coroutine takes the single job tag, runs the matching task through runJob, broadcasts timing,
 * records completion and resolves the future. onStopped cancels the launched Job, which every task
 * receives so it can stop early.
 */
package com.gallevo.sdk.services;

import kotlin.Unit;
import errors.UnmatchedBranchException;


import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.WorkerParameters;

import com.gallevo.sdk.internal.CleanUpExecutor;
import com.gallevo.sdk.internal.DataStore;
import com.gallevo.sdk.internal.KillSwitchPoller;
import com.gallevo.sdk.internal.LameDuckCleanUp;
import com.gallevo.sdk.internal.LocalBroadcastManager;
import com.gallevo.sdk.internal.PartialTripFixer;
import com.gallevo.sdk.internal.RefreshBusinessHoursTask;
import com.gallevo.sdk.internal.ResetConnectionsTask;
import com.gallevo.sdk.internal.SdkCallbackManager2;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.UploaderTask;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;
import com.gallevo.sdk.internal.GallevoServiceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.ListenableWorker.Result.Failure;
import androidx.work.ListenableWorker.Result.Retry;
import androidx.work.ListenableWorker.Result.Success;


import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ResultKt;

public final class GallevoWorker extends ListenableWorker {

    /**
     * Time from the scheduledTimestamp input to the job's start, or -1 when that input is missing
     * or not a Long; at -1 no job_event is broadcast.
     */
    private long latencyMillis;

    /**
     * StartWorkCoroutine maps each constant one to one onto WorkManager's Success, Failure and
     * Retry.
     */
    public enum JobResult {
        SUCCESS(0),
        FAILURE(1),
        RETRY(2);
        private final int value;

        JobResult(final int newValue) {
            value = newValue;
        }

    /**
     * Compares the stored codes, so only SUCCESS (0) gives true.
     */
    public final boolean isSuccess() { 
        if(this.value == SUCCESS.value){
            return true;
        } else {
            return false;
        }
    }
  }

  /**
   * Set by performStartWork once the coroutine is launched; until then, or when the SDK is
   * missing, it stays null and onStopped cancels nothing.
   */
  private Job coroutineJob;

  /**
   * Taken just before runJob so that executionDuration covers only the task itself.
   */
  private long jobStartMillis;

  private void logMessage(String methodName, String message) {
    GallevoLogger.logDebugTagged("GallevoWorker", methodName, message);
  }

  @Override
  public final void onStopped() {
    logMessage("onStopped", "Cancelling job with tags: " + getTags());
    Job job = coroutineJob;
    if(job != null){
      job.cancel(null);
    }
  }

  public GallevoWorker(Context context, WorkerParameters workerParameters) {
    super(context, workerParameters);
  }

  @Override
  public final ListenableFuture<Result> startWork() {
    final ResolvableFuture<Result> future = ResolvableFuture.create();
    // The future is resolved later, either with Failure by performStartWork when there is no SDK
    // instance or with the mapped result by the coroutine.
    ThreadHandlers.post(getApplicationContext(), () -> performStartWork(this, future));
    return future;
  }

  public static final void performStartWork(GallevoWorker gallevoWorker, ResolvableFuture<Result> future) {

    if (SdkCallbackManager2.isUninitialized()) {
      SdkCallbackManager2.init(gallevoWorker.getApplicationContext());
    }

    SdkManager instance = SdkManager.getInstance(gallevoWorker.getApplicationContext());

    // Returning here resolves the work as failed before any coroutine exists.
    if (instance == null) {
      future.set(new Failure());
      return;
    }

    // Command 5 is only attempted when the manager allows it; a refusal is logged and the work
    // goes on.
    if (GallevoServiceManager
        .canStartTripService()) {
      if (!GallevoServiceManager.startTripService(
          gallevoWorker.getApplicationContext(), 5)) {
        GallevoLogger.logDebugTagged("GallevoWorker", "startWork$lambda-0",
            "Failed to start the trip service for command: 5");
      }
    }

    PartialTripFixer
        .handlePartialTripOnProcessStart(gallevoWorker.getApplicationContext());

    instance.getSettingsManager()
        .maybeExecuteCompleteSettingsCheck(gallevoWorker.getApplicationContext(), null);


    // The coroutine itself resolves the future; the returned Job is kept so onStopped can cancel
    // it.
    gallevoWorker.coroutineJob = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(
            instance.getExecutor().getCoroutineContext()),
            EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
    new StartWorkCoroutine(gallevoWorker, future,
            null));


  }

  /**
   * Chooses the task by a case-sensitive suffix match of the tag against the JobType names, so
   * "x_UPLOAD" runs UploaderTask; no name is a suffix of another, so at most one branch matches.
   * An unmatched tag is logged and gives FAILURE.
   */
  public final JobResult runJob(Job coroutineJob, final String jobTag) {
    logMessage("runJob", "Running job with tag: " + jobTag);
    Context context = getApplicationContext();
    if (StringsKt.endsWith(jobTag, ConstraintType.JobType.CLEANUP.name(), false)) {
      CleanUpExecutor cleanUpJob = new CleanUpExecutor(context, DataStore.getInstance());
      return cleanUpJob.cleanUp(coroutineJob);
    }

    if (StringsKt.endsWith(jobTag, ConstraintType.JobType.KILL_SWITCH_POLLER.name(), false)) {
      KillSwitchPoller killSwitchPoller = new KillSwitchPoller(context);
      return killSwitchPoller.pollKillSwitch(coroutineJob);
    }

    if (StringsKt.endsWith(jobTag, ConstraintType.JobType.LAME_DUCK_WATERMARK.name(), false)) {
      Data inputData = getInputData();
      String[] driverIds = null;
      // The key holds comma-separated driver IDs: "d1,d2" becomes {"d1","d2"}. With no input data
      // or no string value, driverIds stays null.
      if (inputData != null) {
        Object driverIdsValue = inputData.getKeyValueMap().get("driver_ids_bundle_key");
        if (driverIdsValue instanceof String) {
          driverIds = TextUtils.split((String) driverIdsValue, ",");
        }
      }
      return LameDuckCleanUp.runCleanUp(context, driverIds, coroutineJob);
    }

    if (StringsKt.endsWith(jobTag, ConstraintType.JobType.RESET_CONNECTIONS.name(), false)) {
      ResetConnectionsTask resetConnectionsTask = new ResetConnectionsTask(context);
      return resetConnectionsTask.runJob(coroutineJob);
    }

    if (StringsKt.endsWith(jobTag, ConstraintType.JobType.UPLOAD.name(), false)) {
      UploaderTask task = new UploaderTask(context);
      return task.runJob(coroutineJob);
    }

    if (StringsKt.endsWith(jobTag, ConstraintType.JobType.REFRESH_BUSINESS_HOURS.name(), false)) {
      RefreshBusinessHoursTask refreshBusinessHoursTask = new RefreshBusinessHoursTask(context);
      // Only this branch demands a Job; a null one throws NullPointerException here.
      Objects.requireNonNull(coroutineJob);
      return refreshBusinessHoursTask.runJob(coroutineJob);
    }

    logMessage("runJob", "Failed to run job with tag: " + jobTag);
    return JobResult.FAILURE;
  }

  /**
   * Hand-built suspend lambda: create copies the worker and future into a fresh instance bound to
   * the completion and keeps the receiver scope, invoke creates and runs it, and invokeSuspend
   * does all the work in one step without suspending.
   */
  private static final class StartWorkCoroutine extends SuspendLambda implements
      Function2<Object, Object, Object> {

    private Object scope;
    private GallevoWorker gallevoWorker;
    private ResolvableFuture<Result> future;

    public StartWorkCoroutine(final GallevoWorker gallevoWorker,
        final ResolvableFuture<Result> future, Continuation continuation) {
      super(2, continuation);
      this.gallevoWorker = gallevoWorker;
      this.future = future;
    }

    @Override
    public final Continuation create(final Object coroutineScope, Continuation completion) {
      StartWorkCoroutine coroutine = new StartWorkCoroutine(gallevoWorker, future, completion);
      coroutine.scope = coroutineScope;
      return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure instead of a value.
      ResultKt.throwOnFailure(result);
      final CoroutineScope coroutineScope = (CoroutineScope) this.scope;

      logStartWork(gallevoWorker);

      Iterable tags = gallevoWorker.getTags();
      List jobTags = new ArrayList();

      Iterator iterator = tags.iterator();

      while (iterator.hasNext()) {
        Object element = iterator.next();
        // WorkManager tags every request with the worker class name; dropping it leaves only the
        // job tag.
        if (!Objects.equals((String) element, GallevoWorker.class.getCanonicalName())) {
          jobTags.add(element);
        }
      }

      // Exactly one job tag is required: with none or with two or more, the work fails without
      // running a task or recording completion.
      if (!jobTags.isEmpty() && jobTags.size() <= 1) {

          gallevoWorker.jobStartMillis = TimeSource.now();

          GallevoWorker worker = gallevoWorker;
          long time = TimeSource.now();
          Data inputData = worker.getInputData();
          Object scheduledTimestampValue = inputData.getKeyValueMap().get("scheduledTimestamp");
          long scheduledTimestamp = -1L;
          if (scheduledTimestampValue instanceof Long) {
            scheduledTimestamp = ((Number) scheduledTimestampValue).longValue();
          }

          // Worked example: scheduled at 1,000 and started at 1,500 gives a latency of 500.
          worker.latencyMillis = scheduledTimestamp == -1L ? -1L : time - scheduledTimestamp;

          final String jobTag = (String) CollectionsKt.first(jobTags);

          // This is the launched coroutine's own Job, the same one onStopped cancels, so a task
          // that checks it sees the cancellation.
          final Job coroutineJob =
                  (Job) coroutineScope.getCoroutineContext().get(
          Job.Key);
          JobResult jobResult = gallevoWorker.runJob(coroutineJob, jobTag);
          final long executionDuration = TimeSource.now() - gallevoWorker.jobStartMillis;


          // Timing is broadcast only when a scheduled time was known; a missing or non-Boolean
          // immediate flag counts as false.
          if (gallevoWorker.latencyMillis != -1L) {
            boolean isImmediateWork;
            Object immediateWorkValue = gallevoWorker.getInputData().getKeyValueMap()
                    .get("is_immediate_work_key");
            if (immediateWorkValue instanceof Boolean) {
              isImmediateWork = (Boolean) immediateWorkValue;
            } else {
              isImmediateWork = false;
            }
            Intent intent = new Intent("job_event").putExtra("tag", jobTag)
                    .putExtra("latency", gallevoWorker.latencyMillis)
                    .putExtra("isImmediate", isImmediateWork)
                    .putExtra("executionDuration", executionDuration);
            LocalBroadcastManager.getInstance(gallevoWorker.getApplicationContext())
                    .sendBroadcast(intent);
          }

          // Completion is recorded for every job that ran, whatever its result.
          ConstraintType
                  .getInstance(gallevoWorker.getApplicationContext())
                  .recordCompletion(jobTag, gallevoWorker.getInputData());
          ResolvableFuture<Result> future = this.future;
          Result workerJobResult;
          switch (jobResult) {
            case SUCCESS:
                workerJobResult = new Success(Data.EMPTY);
              break;
            case FAILURE:
                workerJobResult = new Failure();
              break;
            case RETRY:
              workerJobResult = new Retry();
              break;
            // Unreachable for the three JobResult constants.
            default:
              throw new UnmatchedBranchException(0, 0);
          }

          future.set(workerJobResult);
      } else {
        future.set(new Failure());
      }
      // The future has already been set on both paths; the Unit only ends the coroutine.
      return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
      return ((StartWorkCoroutine) this.create((CoroutineScope) scope,
          (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
  }

  private static final void logStartWork(GallevoWorker gallevoWorker) {
    gallevoWorker.logMessage("startWork", "Running Gallevo Worker");
  }
}
