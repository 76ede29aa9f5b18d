// Stand-in for the emoji support library's metadata repository: it holds the flatbuffer list of emoji
// metadata read from the emoji font.
package shared;

import flatbuffer.MetadataList;

public final class MetadataStore {
    public final MetadataList metadataList;

    public MetadataStore(MetadataList metadataList) {
        this.metadataList = metadataList;
    }
}
