// Stand-in for the emoji font's flatbuffer table of one emoji's metadata; EmojiMetadataReader positions it.
package flatbuffer;

public final class MetadataItem extends FlatTable {
}
