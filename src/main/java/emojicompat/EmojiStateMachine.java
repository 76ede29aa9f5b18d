/*
 * Matches emoji codepoint sequences by walking a trie of EmojiNode children one codepoint at a
 * time. processCodepoint returns 2 while a codepoint extends or decorates the current match, 3
 * when a non-matching codepoint ends a sequence now held in lastEmojiNode, and 1 otherwise, after
 * resetting to the root. canEmojify decides whether a single-codepoint match counts as an emoji.
 */
package emojicompat;

import android.util.SparseArray;

import java.util.Arrays;

public final class EmojiStateMachine {
    public final boolean checkVariation;
    public final int[] exceptions;
    public EmojiNode lastEmojiNode;
    public int sequenceLength;
    public final EmojiNode rootNode;
    public EmojiNode currentNode;
    /**
     * 1 means waiting at the root for a first match; 2 means inside a match.
     */
    public int state = 1;
    public int lastCodepoint = 0;

    public EmojiStateMachine(EmojiNode rootNode, boolean checkVariation, int[] exceptions) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
        this.checkVariation = checkVariation;
        this.exceptions = exceptions;
    }

    /**
     * Returns true when the node's flag in slot 6 is set, when the previous codepoint was the
     * emoji selector, or when variation checking is on and the first codepoint is not in
     * exceptions. binarySearch needs that array sorted in ascending order.
     */
    public final boolean canEmojify() {
        flatbuffer.FlatTable table = currentNode.metadata.getReader();
        int offset = table.fieldOffset(6);
        if (offset != 0 && table.buffer.get(offset + table.tablePosition) != 0) {
            return true;
        }
        // 65039 is the emoji variation selector U+FE0F
        if (lastCodepoint == 65039) {
            return true;
        }
        if (this.checkVariation) {
            int[] exceptions = this.exceptions;
            if (exceptions == null) {
                return true;
            }
            if (Arrays.binarySearch(exceptions, currentNode.metadata.codepointAt(0)) < 0) {
                return true;
            }
        }
        return false;
    }

    public final int processCodepoint(int codepoint) {
        SparseArray children = this.currentNode.children;
        EmojiNode node;
        if (children == null) {
            node = null;
        } else {
            node = (EmojiNode) children.get(codepoint);
        }
        int currentState = this.state;
        int action = 1;
        if (currentState != 2) {
            if (node == null) {
                reset();
            } else {
                this.state = 2;
                this.currentNode = node;
                this.sequenceLength = 1;
                action = 2;
            }
        } else if (node != null) {
            this.currentNode = node;
            this.sequenceLength++;
            action = 2;
        } else if (codepoint == 65038) {
            // text variation selector U+FE0E
            reset();
        } else if (codepoint == 65039) {
            action = 2;
        } else {
            // Example, with only X matching: X, then U+FE0F, then Y. X returns 2 and the selector
            // returns 2 and is remembered. Y then ends the length-1 match, and canEmojify passes
            // on the selector test, so the result is 3.
            EmojiNode current = this.currentNode;
            if (current.metadata == null) {
                reset();
            } else if (this.sequenceLength == 1) {
                if (canEmojify()) {
                    this.lastEmojiNode = this.currentNode;
                    reset();
                    action = 3;
                } else {
                    reset();
                }
            } else {
                this.lastEmojiNode = current;
                reset();
                action = 3;
            }
        }
        // Updated after the decision, so canEmojify sees the codepoint before the one being
        // processed.
        this.lastCodepoint = codepoint;
        return action;
    }

    public final void reset() {
        this.state = 1;
        this.currentNode = this.rootNode;
        this.sequenceLength = 0;
    }
}
