package protocol;

import java.io.EOFException;
import java.net.ProtocolException;

/** Stand-in for the Thrift struct runtime's skip helper: reads past one value of the given wire type. */
public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    public static void skip(MessageReader reader, byte type) throws EOFException, ProtocolException {
        switch (type) {
            case 2: reader.readBool(); break;
            case 3: reader.readByte(); break;
            case 4: reader.readDouble(); break;
            case 6: reader.readI16(); break;
            case 8: reader.readI32(); break;
            case 10: reader.readI64(); break;
            case 11: reader.readBinary(); break;
            case 12:
                reader.readStructBegin();
                for (FieldHeader field = reader.readFieldBegin(); field.type != 0; field = reader.readFieldBegin()) {
                    skip(reader, field.type);
                    reader.readFieldEnd();
                }
                reader.readStructEnd();
                break;
            case 13: {
                MapHeader map = reader.readMapBegin();
                for (int i = 0; i < map.size; i++) {
                    skip(reader, map.keyType);
                    skip(reader, map.valueType);
                }
                reader.readMapEnd();
                break;
            }
            // Sets (14) are read here with the list calls; the Thrift runtime reads them with
            // readSetBegin and readSetEnd, which this stub lacks.
            case 14:
            case 15: {
                ListHeader list = reader.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(reader, list.elementType);
                }
                reader.readListEnd();
                break;
            }
            default:
                throw new ProtocolException("Unrecognized type " + type);
        }
    }

    public static void skipField(MessageReader reader, byte type) throws EOFException, ProtocolException {
        skip(reader, type);
    }
}
