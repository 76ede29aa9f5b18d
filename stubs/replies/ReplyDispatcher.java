// Stand-in for a Flutter pigeon reply handler (kind 26: the maps plugin's tile request): a one-element
// list reply is the value, a longer list an error (code, message, details), anything else a channel
// error.
package replies;

import java.util.List;

public class ReplyDispatcher implements support.SetupDependencies.Reply {
    public final Object api;
    public final String channelName;
    public final int kind;
    public Object value;
    public String errorCode;

    public ReplyDispatcher(Object api, String channelName, int kind) {
        this.api = api;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            errorCode = "channel-error";
        } else if (((List) reply).size() > 1) {
            errorCode = String.valueOf(((List) reply).get(0));
        } else {
            value = ((List) reply).get(0);
        }
    }
}
