// Stand-in for the emoji support library's config (an AAR-only library): it names the metadata loader.
package emojicompat;

public final class EmojiConfig {
    public final FontMetadataLoader metadataLoader;

    public EmojiConfig(FontMetadataLoader metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
