/*
 * Runs SDK coroutine work on one dedicated thread under a single supervisor job, and tears that
 * work down with a bounded wait. Work started through launch shares the scope's job, dispatcher
 * and exception handler, so blocks interleave on that one thread only at suspension points.
 * Shutdown must be called on the thread of the looper from ThreadHandlers: it cancels the
 * supervisor, waits up to the timeout for children to finish, and closes the dispatcher whatever
 * happened.
 */
package com.gallevo.sdk.internal

import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.TimeoutCancellationException

internal class GallevoScheduler {
    private val job = SupervisorJob()

    private val threadFactory = NamedThreadFactory("ZDExecService1")
    private val executorDispatcher = Executors
        .newSingleThreadExecutor(threadFactory)
        .asCoroutineDispatcher()

    /**
     * Because job is a SupervisorJob, one uncaught child failure does not cancel the whole scope;
     * the handler only logs it.
     */
    private val scope = CoroutineScope(job + executorDispatcher + SchedulerExceptionHandler())

    val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Inside the launch lambda, coroutineContext resolves to the new coroutine's context, so the
     * callback receives the Job of this launched coroutine and not the supervisor.
     */
    fun launch(block: JobCallback<Job>) = scope.launch {
        block.onJob(coroutineContext[Job])
    }

    fun shutdown(timeoutMillis: Long) {
        LooperAssertions.assertOnLooper(ThreadHandlers.getLooper())

        GallevoLogger.logDebug("Tearing down scheduler.")
        try {
            // runBlocking blocks the calling looper thread for up to timeoutMillis while children
            // finish.
            runBlocking {
                withTimeout(timeoutMillis) {
                    // After cancellation the supervisor cannot be restarted, so later launch calls
                    // start coroutines that are already cancelled.
                    job.cancelAndJoin()
                }
            }
        } catch (timeoutException: TimeoutCancellationException) {
            GallevoLogger.logDebug("Failed to cancel scheduler on teardown.")
            // On timeout the factory's dump is logged so that coroutines still running can be
            // inspected.
            GallevoLogger.logDebug("Thread dump: " + threadFactory.dump())
        } finally {
            // Closing in finally releases the executor thread even when the join timed out.
            executorDispatcher.close()
        }
    }

    /**
     * Catches exceptions that escape launched coroutines; it only logs them and does not rethrow.
     */
    private class SchedulerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            GallevoLogger.logErrorWithThrowable(
                "GallevoScheduler\$special\$\$inlined\$CoroutineExceptionHandler\$1",
                "handleException",
                exception,
                "Error in gallevo scheduler: ${exception.message}"
            )
        }
    }
}
