package protocol;

/** Stand-in for the Thrift struct runtime's list metadata: element type and size. */
public final class ListHeader {
    public final byte elementType;
    public final int size;

    public ListHeader(byte elementType, int size) {
        this.elementType = elementType;
        this.size = size;
    }
}
