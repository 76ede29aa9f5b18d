package protocol;

import com.gallevo.sdk.internal.MemoryTransport;

import java.io.EOFException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;

import okio.Buffer;
import okio.ByteString;

/**
 * Stand-in for the Thrift struct runtime's binary protocol: the Thrift binary wire format
 * (big-endian; field = type byte + i16 id, stop = 0; list = element type + i32 size; map = key
 * type + value type + i32 size; string and binary = i32 length + bytes).
 */
public class BinaryStructProtocol extends MessageReader {
    private final Buffer buffer;

    public BinaryStructProtocol(MemoryTransport transport) {
        super(transport);
        this.buffer = transport.buffer;
    }

    @Override public void writeStructBegin(String name) { }
    @Override public void writeStructEnd() { }
    @Override public void writeFieldBegin(String name, int id, byte type) { buffer.writeByte(type); buffer.writeShort(id); }
    @Override public void writeFieldEnd() { }
    @Override public void writeFieldStop() { buffer.writeByte(0); }
    @Override public void writeListBegin(byte elementType, int size) { buffer.writeByte(elementType); buffer.writeInt(size); }
    @Override public void writeListEnd() { }
    @Override public void writeMapBegin(byte keyType, byte valueType, int size) { buffer.writeByte(keyType); buffer.writeByte(valueType); buffer.writeInt(size); }
    @Override public void writeMapEnd() { }
    @Override public void writeBool(boolean value) { buffer.writeByte(value ? 1 : 0); }
    @Override public void writeI16(short value) { buffer.writeShort(value); }
    @Override public void writeI32(int value) { buffer.writeInt(value); }
    @Override public void writeI64(long value) { buffer.writeLong(value); }
    @Override public void writeDouble(double value) { buffer.writeLong(Double.doubleToLongBits(value)); }

    @Override
    public void writeString(String value) {
        writeBinary(ByteString.encodeUtf8(value));
    }

    @Override
    public void writeBinary(ByteString value) {
        buffer.writeInt(value.size());
        buffer.write(value);
    }

    @Override public void readStructBegin() { }
    @Override public void readStructEnd() { }

    @Override
    public FieldHeader readFieldBegin() throws EOFException {
        byte type = buffer.readByte();
        return new FieldHeader(type, type == 0 ? 0 : buffer.readShort());
    }

    @Override public void readFieldEnd() { }

    @Override
    public ListHeader readListBegin() throws EOFException, ProtocolException {
        byte type = buffer.readByte();
        return new ListHeader(type, readSize());
    }

    @Override public void readListEnd() { }

    @Override
    public MapHeader readMapBegin() throws EOFException, ProtocolException {
        byte keyType = buffer.readByte();
        byte valueType = buffer.readByte();
        return new MapHeader(keyType, valueType, readSize());
    }

    @Override public void readMapEnd() { }
    @Override public boolean readBool() throws EOFException { return buffer.readByte() == 1; }
    @Override public byte readByte() throws EOFException { return buffer.readByte(); }
    @Override public short readI16() throws EOFException { return buffer.readShort(); }
    @Override public int readI32() throws EOFException { return buffer.readInt(); }
    @Override public long readI64() throws EOFException { return buffer.readLong(); }
    @Override public double readDouble() throws EOFException { return Double.longBitsToDouble(buffer.readLong()); }

    @Override
    public String readString() throws EOFException, ProtocolException {
        return new String(readBinary().toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public ByteString readBinary() throws EOFException, ProtocolException {
        return buffer.readByteString(readSize());
    }

    private int readSize() throws EOFException, ProtocolException {
        int size = buffer.readInt();
        if (size < 0) {
            throw new ProtocolException("Negative size: " + size);
        }
        return size;
    }
}
