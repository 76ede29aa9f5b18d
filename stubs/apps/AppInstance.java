// Stand-in for FirebaseApp under the name that looks instances up by name; the same class as
// firebaseapp.AppInstance. A new instance is kept in cache.InstanceCache under its name.
package apps;

import java.util.Map;

public class AppInstance extends firebaseapp.AppInstance {
    public AppInstance(String name, Map<String, String> options, Boolean dataCollectionEnabled) {
        super(name, options, dataCollectionEnabled);
        cache.InstanceCache.entries.put(name, this);
    }

    public static AppInstance getInstance(String name) {
        AppInstance app = cache.InstanceCache.entries.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }
}
