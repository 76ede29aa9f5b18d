// Stand-in for a renamed executor lambda class of an outside library: every kind (3, 6, 7 are used)
// runs the callback on the calling thread.
package o;

import java.util.concurrent.Executor;

public final class ReceiverCallback implements Executor {
    public final int kind;

    public ReceiverCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
