/*
 * Wraps one Gallevo session start as a Callable; the work happens on whichever thread invokes
 * call, using the context and session id fixed at construction.
 */
package drive;

import android.content.Context;

import com.meltaro.sdk.classes.OperationResultConverter;
import com.gallevo.sdk.Gallevo;

import java.util.concurrent.Callable;

/**
 * Kind 0 starts a Gallevo session under sessionId and returns the converted result.
 */
public final class SessionTask implements Callable {
    public final int kind;
    public final Context context;
    public final String sessionId;

    public SessionTask(int kind, Context context, String sessionId) {
        this.kind = kind;
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public final Object call() {
        // Gallevo's result goes through OperationResultConverter before it is returned, so the
        // caller gets Meltaro's result type.
        return OperationResultConverter.convertOperationResult(Gallevo.startSession(this.context, this.sessionId));
    }
}
