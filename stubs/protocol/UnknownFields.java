package protocol;

import java.io.EOFException;
import java.net.ProtocolException;

/** ProtocolUtil's skip under the other name most struct files call it by. */
public final class UnknownFields {
    private UnknownFields() {
    }

    public static void skip(MessageReader reader, byte type) throws EOFException, ProtocolException {
        ProtocolUtil.skip(reader, type);
    }

    public static void skipField(MessageReader reader, byte type) throws EOFException, ProtocolException {
        ProtocolUtil.skip(reader, type);
    }
}
