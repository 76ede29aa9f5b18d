// Stand-in for a registry of transitions: pending and active sets, states by key; dispatch hands a
// transition to the registry's listener.
package registry;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import transitions.Transition;

public class TransitionRegistry {
    public final Set<Transition> pending = new LinkedHashSet<>();
    public final Set<Transition> active = new LinkedHashSet<>();
    public final Map<Object, Transition> byKey = new HashMap<>();
    public Consumer<Transition> listener;

    public void dispatch(Transition transition) {
        if (listener != null) {
            listener.accept(transition);
        }
    }
}
