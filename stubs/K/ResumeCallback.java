// Stand-in for a renamed androidx.core adapter: an OutcomeReceiver that resumes a continuation with the
// result, or with the error as a failure.
package K;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ResumeCallback<R> implements OutcomeReceiver<R, Exception> {
    public final Continuation continuation;

    public ResumeCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(R result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(Exception error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
