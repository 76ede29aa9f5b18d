// Stand-in for a flatbuffer table (the flatbuffers runtime's Table under the names the code uses): a
// table at tablePosition in buffer, with its vtable at vtableStart.
package flatbuffer;

import java.nio.ByteBuffer;

public class FlatTable {
    public ByteBuffer buffer;
    public int tablePosition;
    public int vtableStart;
    public int vtableSize;

    /** The field's offset from tablePosition, or 0 when the vtable does not hold the field. */
    public int fieldOffset(int field) {
        return field < vtableSize ? buffer.getShort(vtableStart + field) : 0;
    }
}
