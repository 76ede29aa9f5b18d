// Stand-in for Play services' TaskCompletionSource under its setResult/setException names; the same
// class as completion.Completer.
package tasks;

public class TaskSource extends completion.Completer {
    public void setResult(Object result) {
        complete(result);
    }

    public void setException(Exception exception) {
        fail(exception);
    }
}
