// Stand-in for Firebase's table of app instances by name.
package cache;

import java.util.HashMap;

public final class InstanceCache {
    public static final HashMap<String, apps.AppInstance> entries = new HashMap<>();
}
