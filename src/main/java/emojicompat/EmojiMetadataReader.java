/*
 * Reads one emoji's entry, chosen by index, from a FlatBuffers-encoded metadata list. Each access
 * goes through getReader, which repositions a thread-local table view onto that entry. Values read
 * from the returned item are therefore valid only until the next getReader call on the same
 * thread, from this reader or any other.
 */
package emojicompat;

import java.nio.ByteBuffer;

public final class EmojiMetadataReader {
    /**
     * Holds one item per thread, reused by every reader on that thread, so getReader allocates at
     * most once per thread.
     */
    public static final ThreadLocal readerCache = new ThreadLocal();
    public final int index;
    public final shared.MetadataStore metadata;
    public volatile int position = 0;

    public EmojiMetadataReader(shared.MetadataStore metadata, int index) {
        this.metadata = metadata;
        this.index = index;
    }

    /**
     * Reads a codepoint from the vector in field slot 16. For example, index 2 reads the int 8
     * bytes past the vector's length word. Returns 0 when the field is absent, and the index is
     * not checked against codepointCount.
     */
    public final int codepointAt(int codepointIndex) {
        flatbuffer.FlatTable table = getReader();
        int offset = table.fieldOffset(16);
        int codepoint = 0;
        if (offset != 0) {
            ByteBuffer byteBuffer = table.buffer;
            int vectorPosition = offset + table.tablePosition;
            codepoint = byteBuffer.getInt((codepointIndex * 4) + byteBuffer.getInt(vectorPosition) + vectorPosition + 4);
        }
        return codepoint;
    }

    /**
     * Follows the relative offset stored at the field position to the vector, whose first int is
     * its length; returns 0 when the field is absent.
     */
    public final int codepointCount() {
        flatbuffer.FlatTable table = getReader();
        int offset = table.fieldOffset(16);
        if (offset == 0) {
            return 0;
        }
        int vectorPosition = offset + table.tablePosition;
        int lengthPosition = table.buffer.getInt(vectorPosition) + vectorPosition;
        return table.buffer.getInt(lengthPosition);
    }

    // Positions a per-thread item on this emoji's entry in the metadata list.
    public final flatbuffer.MetadataItem getReader() {
        ThreadLocal threadLocal = readerCache;
        flatbuffer.MetadataItem item = (flatbuffer.MetadataItem) threadLocal.get();
        if (item == null) {
            item = new flatbuffer.MetadataItem();
            threadLocal.set(item);
        }
        flatbuffer.FlatTable list = (flatbuffer.MetadataList) this.metadata.metadataList;
        // If the list has no field in slot 6, the item is returned with whatever position an
        // earlier call on this thread left in it.
        int offset = list.fieldOffset(6);
        if (offset != 0) {
            int vectorPosition = offset + list.tablePosition;
            int elementsStart = list.buffer.getInt(vectorPosition) + vectorPosition + 4;
            int elementPosition = this.index * 4 + elementsStart;
            int itemPosition = list.buffer.getInt(elementPosition) + elementPosition;
            ByteBuffer buffer = list.buffer;
            item.buffer = buffer;
            short vtableSize;
            if (buffer != null) {
                item.tablePosition = itemPosition;
                // The vtable lies at the table position minus the signed int stored there, and its
                // first short is the vtable's size.
                int vtableStart = item.vtableStart = itemPosition - buffer.getInt(itemPosition);
                vtableSize = item.buffer.getShort(vtableStart);
            } else {
                vtableSize = 0;
                item.tablePosition = 0;
                item.vtableStart = 0;
            }
            item.vtableSize = vtableSize;
        }
        return item;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        flatbuffer.FlatTable table = getReader();
        // The id printed is the int in field slot 4, or 0 when that field is absent.
        int offset = table.fieldOffset(4);
        sb.append(Integer.toHexString(offset != 0 ? table.buffer.getInt(offset + table.tablePosition) : 0));
        sb.append(", codepoints:");
        int count = codepointCount();
        for (int i = 0; i < count; i++) {
            sb.append(Integer.toHexString(codepointAt(i)));
            sb.append(" ");
        }
        return sb.toString();
    }
}
