// Stand-in for Flutter's BinaryMessenger: sends bytes on a named channel to the Dart side (the Flutter
// engine, a host) and receives the reply bytes.
package messaging;

import java.nio.ByteBuffer;

public interface Messenger {
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);
}
