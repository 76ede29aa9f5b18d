// Stand-in for FirebaseApp: a named app with its options; once released it may not be used. The
// subclass apps.AppInstance is the same thing under the name that looks instances up.
package firebaseapp;

import java.util.Map;

public class AppInstance {
    public final String name;
    /** The app's options (API key, app id, project id...) by name. */
    public final Map<String, String> options;
    private final Boolean dataCollectionEnabled;
    private boolean released;

    public AppInstance(String name, Map<String, String> options, Boolean dataCollectionEnabled) {
        this.name = name;
        this.options = options;
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public void ensureActive() {
        if (released) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public Boolean isDataCollectionEnabled() {
        ensureActive();
        return dataCollectionEnabled;
    }

    /** Throws IllegalStateException when already released. */
    public void release() {
        ensureActive();
        released = true;
        cache.InstanceCache.entries.remove(name);
    }
}
