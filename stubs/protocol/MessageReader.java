package protocol;

import com.gallevo.sdk.internal.MemoryTransport;

import java.io.EOFException;
import java.net.ProtocolException;

import okio.ByteString;

/**
 * Stand-in for the Thrift struct runtime's protocol: the struct files read and write their fields
 * through it. The wire format is the subclass's (BinaryStructProtocol, JsonStructProtocol). The
 * struct files call it under two vocabularies; the other names below hand on to the Thrift ones.
 */
public abstract class MessageReader {
    protected final MemoryTransport transport;

    protected MessageReader(MemoryTransport transport) {
        this.transport = transport;
    }

    public abstract void writeStructBegin(String name);

    public abstract void writeStructEnd();

    public abstract void writeFieldBegin(String name, int id, byte type);

    public abstract void writeFieldEnd();

    public abstract void writeFieldStop();

    public abstract void writeListBegin(byte elementType, int size);

    public abstract void writeListEnd();

    public abstract void writeMapBegin(byte keyType, byte valueType, int size);

    /**
     * Unlike Thrift's protocol classes, no set calls (writeSetBegin, readSetBegin and their ends)
     * and no message calls are declared here.
     */
    public abstract void writeMapEnd();

    public abstract void writeBool(boolean value);

    /**
     * Thrift's protocol classes also declare writeByte; this stub has none, so byte fields can be
     * read through readByte but not written.
     */
    public abstract void writeI16(short value);

    public abstract void writeI32(int value);

    public abstract void writeI64(long value);

    public abstract void writeDouble(double value);

    public abstract void writeString(String value);

    public abstract void writeBinary(ByteString value);

    public abstract void readStructBegin() throws EOFException, ProtocolException;

    public abstract void readStructEnd() throws EOFException, ProtocolException;

    public abstract FieldHeader readFieldBegin() throws EOFException, ProtocolException;

    public abstract void readFieldEnd() throws EOFException, ProtocolException;

    public abstract ListHeader readListBegin() throws EOFException, ProtocolException;

    public abstract void readListEnd() throws EOFException, ProtocolException;

    public abstract MapHeader readMapBegin() throws EOFException, ProtocolException;

    public abstract void readMapEnd() throws EOFException, ProtocolException;

    public abstract boolean readBool() throws EOFException, ProtocolException;

    public abstract byte readByte() throws EOFException, ProtocolException;

    public abstract short readI16() throws EOFException, ProtocolException;

    public abstract int readI32() throws EOFException, ProtocolException;

    public abstract long readI64() throws EOFException, ProtocolException;

    public abstract double readDouble() throws EOFException, ProtocolException;

    public abstract String readString() throws EOFException, ProtocolException;

    public abstract ByteString readBinary() throws EOFException, ProtocolException;

    public void close() {
        transport.close();
    }

    // Other names the struct files use.
    public final void beginStruct(String name) { writeStructBegin(name); }
    public final void writeInt(int value) { writeI32(value); }
    public final void writeInt32(int value) { writeI32(value); }
    public final void writeShort(short value) { writeI16(value); }
    /**
     * beginMessage and endMessage read only a struct's bounds; Thrift's readMessageBegin would
     * also parse a message name, type and sequence id.
     */
    public final void beginMessage() throws EOFException, ProtocolException { readStructBegin(); }
    public final void endMessage() throws EOFException, ProtocolException { readStructEnd(); }
    public final FieldHeader readFieldHeader() throws EOFException, ProtocolException { return readFieldBegin(); }
    public final void endField() throws EOFException, ProtocolException { readFieldEnd(); }
    public final ListHeader readListHeader() throws EOFException, ProtocolException { return readListBegin(); }
    public final void endList() throws EOFException, ProtocolException { readListEnd(); }
    public final boolean readBoolean() throws EOFException, ProtocolException { return readBool(); }
    public final short readShort() throws EOFException, ProtocolException { return readI16(); }
    public final int readInt() throws EOFException, ProtocolException { return readI32(); }
    public final int readInt32() throws EOFException, ProtocolException { return readI32(); }
}
