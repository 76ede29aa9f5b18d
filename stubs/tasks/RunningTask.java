// Stand-in for a running task of Firebase's executors: the future its result goes to.
package tasks;

public class RunningTask {
    public final Object future;

    public RunningTask(executors.TaskFuture future) {
        this.future = future;
    }
}
