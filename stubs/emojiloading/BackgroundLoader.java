// Stand-in for the emoji support library's background metadata loader: it keeps the context to load for.
package emojiloading;

import android.content.Context;

public final class BackgroundLoader {
    public final Context context;

    public BackgroundLoader(Context context) {
        this.context = context;
    }
}
