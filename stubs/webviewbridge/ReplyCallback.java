// Stand-in for the Flutter web-view plugin's reply callbacks of requestLoading (kinds 13 and 26); those
// replies carry nothing to act on.
package webviewbridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReplyCallback implements Function1<Object, Unit> {
    public final int kind;

    public ReplyCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object result) {
        return Unit.INSTANCE;
    }
}
