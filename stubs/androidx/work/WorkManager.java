// Stand-in for androidx.work.WorkManager (the library is served only as an AAR): enqueues one-time
// requests under unique names, waits out each request's initial delay on the main looper, creates
// the worker by its (Context, WorkerParameters) constructor, starts it and reads its result. A
// retry runs again after an exponential backoff (30 s, doubling, at most 5 h). Constraints are kept
// on the request but not waited for, and nothing survives the process.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static final long BACKOFF_MILLIS = TimeUnit.SECONDS.toMillis(30);
    private static final long MAX_BACKOFF_MILLIS = TimeUnit.HOURS.toMillis(5);
    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Work> uniqueWork = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        // One per application: a test host starts a new Application for each test.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void enqueueUniqueWork(String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy, OneTimeWorkRequest request) {
        Work work = new Work(uniqueWorkName, request);
        Work existing = uniqueWork.get(uniqueWorkName);
        if (existing != null) {
            if (existingWorkPolicy == ExistingWorkPolicy.KEEP) {
                return;
            }
            if (existingWorkPolicy == ExistingWorkPolicy.APPEND_OR_REPLACE) {
                while (existing.next != null) {
                    existing = existing.next;
                }
                existing.next = work;
                return;
            }
            existing.cancel();
        }
        uniqueWork.put(uniqueWorkName, work);
        work.schedule(request.getInitialDelayMillis());
    }

    public synchronized void cancelAllWork() {
        for (Work work : new ArrayList<>(uniqueWork.values())) {
            work.cancel();
        }
        uniqueWork.clear();
    }

    private final class Work implements Runnable {
        final String name;
        final OneTimeWorkRequest request;
        Work next;
        int runAttemptCount;
        ListenableWorker worker;
        boolean cancelled;

        Work(String name, OneTimeWorkRequest request) {
            this.name = name;
            this.request = request;
        }

        void schedule(long delayMillis) {
            handler.postDelayed(this, delayMillis);
        }

        @Override
        public void run() {
            synchronized (WorkManager.this) {
                if (cancelled) {
                    return;
                }
                try {
                    // The WorkerParameters built here carry no run attempt count, unlike
                    // WorkManager's. So workers cannot see runAttemptCount, which only sizes the
                    // retry backoff below.
                    worker = request.getWorkerClass()
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.getId(),
                                    request.getInputData(), request.getTags()));
                } catch (ReflectiveOperationException e) {
                    Log.e("WorkManager", "Could not create worker " + request.getWorkerClass(), e);
                    finish();
                    return;
                }
            }
            ListenableFuture<ListenableWorker.Result> future = worker.startWork();
            future.addListener(() -> onResult(future), Runnable::run);
        }

        private void onResult(ListenableFuture<ListenableWorker.Result> future) {
            ListenableWorker.Result result;
            try {
                result = future.get();
            } catch (Exception e) {
                result = ListenableWorker.Result.failure();
            }
            synchronized (WorkManager.this) {
                if (cancelled) {
                    return;
                }
                worker = null;
                if (result instanceof ListenableWorker.Result.Retry) {
                    long backoff = BACKOFF_MILLIS << Math.min(runAttemptCount++, 20);
                    schedule(Math.min(backoff, MAX_BACKOFF_MILLIS));
                    return;
                }
                // Success and failure both reach finish(), so work appended after a failed run
                // still starts. In WorkManager, work chained after a failure fails with it
                // instead.
                finish();
            }
        }

        /** Ends this work and starts the work appended after it, if any. */
        private void finish() {
            if (uniqueWork.get(name) != this) {
                return;
            }
            if (next == null) {
                uniqueWork.remove(name);
            } else {
                uniqueWork.put(name, next);
                next.schedule(next.request.getInitialDelayMillis());
            }
        }

        void cancel() {
            cancelled = true;
            handler.removeCallbacks(this);
            if (worker != null) {
                worker.stop();
            }
        }
    }
}
