// Stand-in for the emoji support library's glyph checker interface; nothing calls a member of it.
package emojicompat;

public interface GlyphChecker {
}
