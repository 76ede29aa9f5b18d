// Stand-in for the emoji support library's default config factory, which finds the device's emoji font
// provider (a host). This machine has none, so there is no config.
package emojisupport;

import android.content.Context;

import emojicompat.EmojiConfig;

public final class DefaultConfigFactory {
    public static EmojiConfig create(Context context) {
        return null;
    }
}
