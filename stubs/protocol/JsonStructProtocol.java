package protocol;

import com.gallevo.sdk.internal.MemoryTransport;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import okio.Buffer;
import okio.ByteString;

/**
 * Stand-in for the Thrift struct runtime's JSON protocol: the Thrift JSON wire format. A struct is
 * an object keyed by field id, each field an object {"type name": value}; a list is
 * ["elem type", size, values...]; a map is ["key type", "value type", size, {key: value}]; bools
 * are 1/0, binary is Base64. Gson's streaming reader and writer do the JSON text.
 */
public class JsonStructProtocol extends MessageReader {
    private static final String[] TYPE_NAMES = {null, null, "tf", "i8", "dbl", null, "i16", null, "i32", null, "i64", "str", "rec", "map", "set", "lst"};

    private final Buffer buffer;
    private JsonWriter writer;
    private JsonReader reader;
    /** One frame per open struct, list or map: {is a map, the map's next value is a key}. */
    private final Deque<boolean[]> frames = new ArrayDeque<>();

    public JsonStructProtocol(MemoryTransport transport) {
        super(transport);
        this.buffer = transport.buffer;
    }

    private JsonWriter out() {
        if (writer == null) {
            writer = new JsonWriter(new Writer() {
                @Override public void write(char[] chars, int off, int len) { buffer.writeUtf8(new String(chars, off, len)); }
                @Override public void flush() { }
                @Override public void close() { }
            });
        }
        return writer;
    }

    private JsonReader in() {
        if (reader == null) {
            reader = new JsonReader(new InputStreamReader(buffer.inputStream(), StandardCharsets.UTF_8));
        }
        return reader;
    }

    /** Called before each value: true when it is a map key (a JSON object name). */
    private boolean nextIsKey() {
        boolean[] frame = frames.peek();
        if (frame == null || !frame[0]) {
            return false;
        }
        frame[1] = !frame[1];
        return !frame[1];
    }

    private void open(boolean map) {
        nextIsKey();
        frames.push(new boolean[] {map, true});
    }

    private interface Write {
        void run(JsonWriter w) throws IOException;
    }

    private void write(Write action) {
        try {
            action.run(out());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void value(String asKey, Write asValue) {
        if (nextIsKey()) {
            write(w -> w.name(asKey));
        } else {
            write(asValue);
        }
    }

    private static String typeName(byte type) throws IllegalArgumentException {
        String name = type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : null;
        if (name == null) {
            throw new IllegalArgumentException("Unrecognized type " + type);
        }
        return name;
    }

    private static byte typeId(String name) throws ProtocolException {
        int id = Arrays.asList(TYPE_NAMES).indexOf(name);
        if (id < 0) {
            throw new ProtocolException("Unrecognized type name " + name);
        }
        return (byte) id;
    }

    /**
     * Gson's JsonWriter and JsonReader in their default mode take only one top-level value. So in
     * this stub, writing a second top-level struct through the same instance throws
     * IllegalStateException, and reading a second one throws ProtocolException. The Thrift JSON
     * protocol, unlike this stub, writes and reads structs one after another.
     */
    @Override public void writeStructBegin(String name) { open(false); write(JsonWriter::beginObject); }
    @Override public void writeStructEnd() { write(JsonWriter::endObject); frames.pop(); }
    @Override public void writeFieldBegin(String name, int id, byte type) { write(w -> w.name(Integer.toString(id)).beginObject().name(typeName(type))); }
    @Override public void writeFieldEnd() { write(JsonWriter::endObject); }
    @Override public void writeFieldStop() { }
    @Override public void writeListBegin(byte elementType, int size) { open(false); write(w -> w.beginArray().value(typeName(elementType)).value(size)); }
    @Override public void writeListEnd() { frames.pop(); write(JsonWriter::endArray); }

    @Override
    public void writeMapBegin(byte keyType, byte valueType, int size) {
        open(true);
        write(w -> w.beginArray().value(typeName(keyType)).value(typeName(valueType)).value(size).beginObject());
    }

    @Override public void writeMapEnd() { frames.pop(); write(w -> w.endObject().endArray()); }
    @Override public void writeBool(boolean value) { value(value ? "1" : "0", w -> w.value(value ? 1 : 0)); }
    @Override public void writeI16(short value) { writeI64(value); }
    @Override public void writeI32(int value) { writeI64(value); }
    @Override public void writeI64(long value) { value(Long.toString(value), w -> w.value(value)); }

    @Override
    public void writeDouble(double value) {
        String text = Double.toString(value);
        value(text, w -> {
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                w.value(text);
            } else {
                w.value(value);
            }
        });
    }

    @Override public void writeString(String value) { value(value, w -> w.value(value)); }
    @Override public void writeBinary(ByteString value) { writeString(value.base64()); }

    private interface Read<T> {
        T run(JsonReader r) throws IOException;
    }

    private <T> T read(Read<T> action) throws EOFException, ProtocolException {
        try {
            return action.run(in());
        } catch (EOFException e) {
            throw e;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    /** Reads the next map key or plain value as text. */
    private String text() throws EOFException, ProtocolException {
        if (nextIsKey()) {
            return read(JsonReader::nextName);
        }
        return read(JsonReader::nextString);
    }

    @Override public void readStructBegin() throws EOFException, ProtocolException { open(false); read(r -> { r.beginObject(); return null; }); }
    @Override public void readStructEnd() throws EOFException, ProtocolException { read(r -> { r.endObject(); return null; }); frames.pop(); }

    @Override
    public FieldHeader readFieldBegin() throws EOFException, ProtocolException {
        if (!read(JsonReader::hasNext)) {
            return new FieldHeader((byte) 0, (short) 0);
        }
        short id = Short.parseShort(read(JsonReader::nextName));
        read(r -> { r.beginObject(); return null; });
        return new FieldHeader(typeId(read(JsonReader::nextName)), id);
    }

    @Override public void readFieldEnd() throws EOFException, ProtocolException { read(r -> { r.endObject(); return null; }); }

    @Override
    public ListHeader readListBegin() throws EOFException, ProtocolException {
        open(false);
        read(r -> { r.beginArray(); return null; });
        return new ListHeader(typeId(read(JsonReader::nextString)), read(JsonReader::nextInt));
    }

    @Override public void readListEnd() throws EOFException, ProtocolException { frames.pop(); read(r -> { r.endArray(); return null; }); }

    @Override
    public MapHeader readMapBegin() throws EOFException, ProtocolException {
        open(true);
        read(r -> { r.beginArray(); return null; });
        byte keyType = typeId(read(JsonReader::nextString));
        byte valueType = typeId(read(JsonReader::nextString));
        MapHeader header = new MapHeader(keyType, valueType, read(JsonReader::nextInt));
        read(r -> { r.beginObject(); return null; });
        return header;
    }

    @Override public void readMapEnd() throws EOFException, ProtocolException { frames.pop(); read(r -> { r.endObject(); r.endArray(); return null; }); }
    @Override public boolean readBool() throws EOFException, ProtocolException { return readI64() != 0; }
    @Override public byte readByte() throws EOFException, ProtocolException { return (byte) readI64(); }
    @Override public short readI16() throws EOFException, ProtocolException { return (short) readI64(); }
    @Override public int readI32() throws EOFException, ProtocolException { return (int) readI64(); }

    /**
     * Gson's nextString, reached through text(), takes both quoted and bare numbers, so this stub
     * reads a quoted integer or double anywhere. The Thrift JSON protocol, unlike this stub,
     * accepts quotes around a number only for map keys, or for a double that is NaN or an
     * infinity.
     */
    @Override
    public long readI64() throws EOFException, ProtocolException {
        try {
            return Long.parseLong(text());
        } catch (NumberFormatException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    @Override
    public double readDouble() throws EOFException, ProtocolException {
        try {
            return Double.parseDouble(text());
        } catch (NumberFormatException e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    @Override public String readString() throws EOFException, ProtocolException { return text(); }

    @Override
    public ByteString readBinary() throws EOFException, ProtocolException {
        ByteString bytes = ByteString.decodeBase64(text());
        if (bytes == null) {
            throw new ProtocolException("Invalid Base64");
        }
        return bytes;
    }
}
