// Stand-in for the emoji support library's metadata loader callback.
package emojisupport;

import shared.MetadataStore;

public abstract class LoaderCallback {
    public abstract void onFailed(Throwable th);

    public abstract void onLoaded(MetadataStore metadataStore);
}
