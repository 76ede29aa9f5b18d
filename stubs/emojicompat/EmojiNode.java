// Stand-in for a node of the emoji support library's codepoint trie: children by codepoint, and the
// metadata of the emoji that ends here (null inside a sequence).
package emojicompat;

import android.util.SparseArray;

public final class EmojiNode {
    public SparseArray children;
    public EmojiMetadataReader metadata;
}
