package protocol;

import java.io.EOFException;
import java.net.ProtocolException;

/** Stand-in for the Thrift struct runtime's adapter: reads a struct from, and writes it to, a protocol. */
public interface MessageAdapter {
    Object read(MessageReader reader) throws EOFException, ProtocolException;

    Object read(MessageReader reader, MessageBuilder builder) throws EOFException, ProtocolException;

    void write(MessageReader writer, Object struct);
}
