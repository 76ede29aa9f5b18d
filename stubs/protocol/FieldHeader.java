package protocol;

/**
 * Stand-in for the Thrift struct runtime's field metadata: the wire type (0 = stop) and field id,
 * under the three names the struct files read them by (type/id, typeId/fieldId, a/b).
 */
public final class FieldHeader {
    public final byte type;
    public final short id;
    public final byte typeId;
    public final short fieldId;
    public final byte a;
    public final short b;

    public FieldHeader(byte type, short id) {
        this.type = this.typeId = this.a = type;
        this.id = this.fieldId = this.b = id;
    }
}
