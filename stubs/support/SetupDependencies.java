// Stand-in for Flutter's BasicMessageChannel: a named channel on a binary messenger; a message is
// encoded with the channel's codec and the reply decoded with it.
package support;

import messaging.MessageCodec;
import messaging.Messenger;

public class SetupDependencies {
    /** Receives the decoded reply to a message. */
    public interface Reply {
        void reply(Object reply);
    }

    public final Messenger messenger;
    public final String name;
    public final MessageCodec codec;
    public final Object taskQueue;

    public SetupDependencies(Messenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void send(Object message, Reply callback) {
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : bytes -> callback.reply(codec.decodeMessage(bytes)));
    }
}
