// Stand-in for a renamed kotlinx.coroutines.CancellableContinuationImpl whose constructor takes the
// resume mode first; everything else is the real class.
package j6;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public class ResumableContinuation<T> extends CancellableContinuationImpl<T> {
    public ResumableContinuation(int resumeMode, Continuation<? super T> delegate) {
        super(delegate, resumeMode);
    }
}
