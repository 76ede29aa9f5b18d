// Stand-in for a future that is completed from outside: a value or a failure (Play services'
// TaskCompletionSource, under the names completion.Completer and tasks.TaskSource too).
package futures;

public interface CompletableResult {
    void complete(Object result);

    void fail(Exception exception);
}
