/*
 * A single-thread scheduled executor that logs the message of any exception a task ended with,
 * including exceptions held inside the Future wrappers that submit and schedule create.
 */
package com.gallevo.sdk.internal;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class LoggingScheduledExecutor extends ScheduledThreadPoolExecutor {
    @Override
    public final void afterExecute(Runnable task, Throwable error) {
        super.afterExecute(task, error);
        // A Future wrapper catches its task's exception, so the error arrives here as null and
        // get() is called to unwrap it. isDone() guards that call, because a periodic task that
        // ran normally is not done and get() would block. Cancellation is ignored, and an
        // interrupt restores the thread's flag.
        if (error == null && (task instanceof Future) && ((Future) task).isDone()) {
            try {
                ((Future) task).get();
            } catch (CancellationException cancellationException) {
            } catch (ExecutionException ee) {
                error = ee.getCause();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
        if (error instanceof RuntimeException) {
            error.getCause();
        }
        if (error != null) {
            GallevoLogger.logDebugTagged("GallevoScheduledExecutor", "afterExecute", error.getMessage(), new Object[0]);
        }
    }

    public LoggingScheduledExecutor(ThreadFactory threadFactory) {
        super(1, threadFactory);
    }
}
