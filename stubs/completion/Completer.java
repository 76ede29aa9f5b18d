// Stand-in for Play services' TaskCompletionSource: completed once, with a value or an exception;
// later completions are ignored. Other names for it: futures.CompletableResult (the interface),
// tasks.TaskSource, executors.TaskFuture.
package completion;

import java.util.concurrent.CountDownLatch;

public class Completer implements futures.CompletableResult {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;
    private Exception exception;

    @Override
    public synchronized void complete(Object result) {
        if (done.getCount() > 0) {
            this.result = result;
            done.countDown();
        }
    }

    @Override
    public synchronized void fail(Exception exception) {
        if (done.getCount() > 0) {
            this.exception = exception;
            done.countDown();
        }
    }

    public boolean isComplete() {
        return done.getCount() == 0;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
