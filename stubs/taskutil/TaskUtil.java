// Stand-in for Play services' Tasks.await: blocks until the future is done and returns its value.
package taskutil;

import java.util.concurrent.Future;

public final class TaskUtil {
    public static Object await(Future<?> task) throws Exception {
        return task.get();
    }
}
