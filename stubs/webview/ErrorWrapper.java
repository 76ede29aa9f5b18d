// Stand-in for the Flutter web-view plugin's result callback of postMessage (kind 1): it keeps the last
// result, a value or a pigeon error.
package webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ErrorWrapper implements Function1<Object, Unit> {
    public final int kind;
    public Object lastResult;

    public ErrorWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object result) {
        lastResult = result;
        return Unit.INSTANCE;
    }
}
