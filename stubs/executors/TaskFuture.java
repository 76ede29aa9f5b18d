// Stand-in for the future of a task run by Firebase's executors; the same class as completion.Completer.
package executors;

public class TaskFuture extends completion.Completer {
    public static int stateCode;
}
