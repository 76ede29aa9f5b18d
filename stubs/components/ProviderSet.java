// Stand-in for Firebase components' LazySet: providers queue until the values are resolved, then values.
package components;

import java.util.HashSet;
import java.util.Set;

public class ProviderSet {
    /** Null until resolved. */
    public Set<Object> values;
    public final Set<Object> pendingProviders = new HashSet<>();
}
