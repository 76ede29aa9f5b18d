// Stand-in for the emoji support library's manager (an AAR-only library): the process-wide instance,
// which loads its metadata through the config's loader and keeps the outcome.
package emojicompat;

import emojisupport.LoaderCallback;

import shared.MetadataStore;

public final class EmojiManager {
    public static volatile EmojiManager instance;

    public final EmojiConfig config;
    public volatile MetadataStore metadata;
    public volatile Throwable failure;

    public EmojiManager(EmojiConfig config) {
        this.config = config;
    }

    public static EmojiManager get() {
        EmojiManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("EmojiManager is not initialized");
        }
        return manager;
    }

    public void load() {
        config.metadataLoader.load(new LoaderCallback() {
            @Override
            public void onFailed(Throwable th) {
                failure = th;
            }

            @Override
            public void onLoaded(MetadataStore store) {
                metadata = store;
            }
        });
    }
}
