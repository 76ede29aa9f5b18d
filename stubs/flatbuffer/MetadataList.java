// Stand-in for the emoji font's flatbuffer root table, the list of emoji metadata, read from the start
// of a little-endian buffer.
package flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataList extends FlatTable {
    public MetadataList(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.tablePosition = buffer.getInt(buffer.position()) + buffer.position();
        this.vtableStart = tablePosition - buffer.getInt(tablePosition);
        this.vtableSize = buffer.getShort(vtableStart);
    }
}
