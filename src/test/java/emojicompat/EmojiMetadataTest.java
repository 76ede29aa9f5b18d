package emojicompat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import flatbuffer.MetadataList;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shared.MetadataStore;

/** The metadata reader reads emoji from a flatbuffer, and the state machine finds them in text. */
@RunWith(RobolectricTestRunner.class)
public class EmojiMetadataTest {
    // Emoji 0: U+263A (no emoji style), emoji 1: the flag U+1F1E9 U+1F1EA, emoji 2: U+1F600 (emoji style).
    private static final int[][] EMOJI = {{0x263A}, {0x1F1E9, 0x1F1EA}, {0x1F600}};

    /** A metadata list (field 6: vector of tables) of items with id (field 4), style (6) and codepoints (16). */
    private static MetadataStore store() {
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, 12).putShort(4, (short) 8).putShort(10, (short) 4).putInt(12, 8).putInt(16, 4).putInt(20, EMOJI.length);
        int vtable = 24 + 4 * EMOJI.length;
        for (int i = 0; i < EMOJI.length; i++) {
            int table = vtable + 20;
            b.putShort(vtable, (short) 18).putShort(vtable + 4, (short) 4).putShort(vtable + 6, (short) 8).putShort(vtable + 16, (short) 12);
            b.putInt(24 + 4 * i, table - (24 + 4 * i)).putInt(table, 20).putInt(table + 4, 0x100 + i).put(table + 8, (byte) (i == 2 ? 1 : 0));
            b.putInt(table + 12, 4).putInt(table + 16, EMOJI[i].length);
            for (int j = 0; j < EMOJI[i].length; j++) {
                b.putInt(table + 20 + 4 * j, EMOJI[i][j]);
            }
            vtable = table + 20 + 4 * EMOJI[i].length;
        }
        return new MetadataStore(new MetadataList(b));
    }

    private static EmojiStateMachine machine() {
        MetadataStore store = store();
        EmojiNode root = new EmojiNode();
        for (int i = 0; i < EMOJI.length; i++) {
            EmojiMetadataReader reader = new EmojiMetadataReader(store, i);
            EmojiNode node = root;
            for (int j = 0; j < reader.codepointCount(); j++) {
                if (node.children == null) {
                    node.children = new SparseArray();
                }
                EmojiNode child = (EmojiNode) node.children.get(reader.codepointAt(j));
                if (child == null) {
                    child = new EmojiNode();
                    node.children.put(reader.codepointAt(j), child);
                }
                node = child;
            }
            node.metadata = reader;
        }
        return new EmojiStateMachine(root, false, null);
    }

    private static int[] run(EmojiStateMachine machine, String text) {
        return text.codePoints().map(machine::processCodepoint).toArray();
    }

    @Test
    public void readerReadsAnEntryOfTheList() {
        EmojiMetadataReader flag = new EmojiMetadataReader(store(), 1);
        assertEquals(2, flag.codepointCount());
        assertEquals(0x1F1EA, flag.codepointAt(1));
        assertTrue(flag.toString().endsWith(", id:101, codepoints:1f1e9 1f1ea "));
    }

    @Test
    public void machineFindsASequenceEmoji() {
        EmojiStateMachine machine = machine();
        assertArrayEquals(new int[] {1, 2, 2, 3}, run(machine, "a\uD83C\uDDE9\uD83C\uDDEAb"));
        assertEquals(1, machine.lastEmojiNode.metadata.index);
    }

    @Test
    public void singleCodepointNeedsEmojiStyleOrFe0f() {
        assertArrayEquals(new int[] {2, 1}, run(machine(), "\u263A "));
        assertArrayEquals(new int[] {2, 2, 3}, run(machine(), "\u263A\uFE0F "));
        assertArrayEquals(new int[] {2, 3}, run(machine(), "\uD83D\uDE00 "));
        assertArrayEquals(new int[] {2, 1, 1}, run(machine(), "\uD83D\uDE00\uFE0E "));
    }
}
