/*
 * Loads emoji data inside a named trace section, only when an EmojiManager instance already
 * exists; the finally block closes the section even if loading throws.
 */
package emojicompat;

import android.os.Trace;

public final class EmojiInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        try {
            int initToken = tracing.TraceHelper.initToken;
            Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
            if (EmojiManager.instance != null) {
                EmojiManager.get().load();
            }
        } finally {
            Trace.endSection();
        }
    }
}
