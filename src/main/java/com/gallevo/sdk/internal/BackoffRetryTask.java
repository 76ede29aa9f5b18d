/*
 * Repeatedly starts a beacon scan for one session, stops each scan 30 seconds later, and reposts
 * itself with a delay that doubles up to 60 minutes. schedule() starts a new chain and cancel()
 * halts it, both through the scheduled flag and the generation counter that posted callbacks
 * check.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class BackoffRetryTask implements Runnable {
    private long backoffMinutes = 1;
    private final Context context;
    private final UUID sessionId;
    /**
     * Cleared by cancel(). Posted callbacks are never removed, so run() does nothing while this is
     * false, and that is what ends a chain.
     */
    private boolean scheduled;
    private int generation;

    public BackoffRetryTask(Context context, UUID sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    public final void schedule() {
        this.scheduled = true;
        this.generation++;
        ThreadHandlers.post(this.context, attempt(this.generation));
    }

    /**
     * Each callback keeps the generation that was current when it was posted. A later schedule()
     * bumps the counter, so callbacks from older chains do nothing and only one chain stays live.
     */
    private Runnable attempt(final int gen) {
        return new Runnable() {
            @Override
            public final void run() {
                if (gen == BackoffRetryTask.this.generation) {
                    BackoffRetryTask.this.run();
                }
            }
        };
    }

    public final void cancel() {
        if (this.scheduled) {
            this.scheduled = false;
            BeaconLogger.stopBeaconScan(this.context);
        }
    }

    @Override
    public final void run() {
        if (this.scheduled) {
            BeaconLogger.startBeaconScan(this.context, this.sessionId);
            ThreadHandlers.postDelayed(this.context, new Runnable() {
                @Override
                public final void run() {
                    BeaconLogger.stopBeaconScan(BackoffRetryTask.this.context);
                }
            }, TimeUnit.SECONDS.toMillis(30));
            // Doubles before the delay is computed, so delays run 2, 4, 8, 16, 32, then 60 minutes
            // (64 capped), each plus 30 seconds. schedule() does not reset this value.
            this.backoffMinutes = Math.min(this.backoffMinutes * 2, 60);
            ThreadHandlers.postDelayed(this.context, attempt(this.generation), TimeUnit.MINUTES.toMillis(this.backoffMinutes) + TimeUnit.SECONDS.toMillis(30));
        }
    }
}
