/*
 * Holds a single TextPaint, created with a text size of 10, for use as a GlyphChecker.
 */
package emojicompat;

import android.text.TextPaint;

public final class TextPaintHolder implements GlyphChecker {
    public static final ThreadLocal readerCache = new ThreadLocal();
    public final TextPaint paint;

    public TextPaintHolder() {
        TextPaint textPaint = new TextPaint();
        this.paint = textPaint;
        textPaint.setTextSize(10.0f);
    }
}
