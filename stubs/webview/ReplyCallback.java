// Stand-in for a Flutter pigeon reply (kind 9: postMessage): a reply list longer than one is an error
// and goes to the callback as a Throwable, any other list as success, a non-list as a channel error.
package webview;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReplyCallback implements support.SetupDependencies.Reply {
    public final Function1<Object, Unit> callback;
    public final String channelName;
    public final int kind;

    public ReplyCallback(Function1<Object, Unit> callback, String channelName, int kind) {
        this.callback = callback;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            callback.invoke(new IllegalStateException("Unable to establish connection on channel: " + channelName));
        } else if (((List) reply).size() > 1) {
            callback.invoke(new IllegalStateException(String.valueOf(((List) reply).get(1))));
        } else {
            callback.invoke(Unit.INSTANCE);
        }
    }
}
