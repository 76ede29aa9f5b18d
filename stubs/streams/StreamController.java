// Stand-in for the controller of a set of media streams: a table of stream states by index; refresh()
// takes a new snapshot of the table when it has changed.
package streams;

import java.util.HashMap;
import java.util.Map;

public class StreamController {
    public static class StateTable {
        public final Map<Integer, StreamState> states = new HashMap<>();
    }

    public static class Registry {
        public final StateTable stateTable = new StateTable();
    }

    public final Registry registry = new Registry();
    public boolean dirty;
    public Map<Integer, StreamState> snapshot = new HashMap<>();

    public void refresh() {
        if (dirty) {
            snapshot = new HashMap<>(registry.stateTable.states);
            dirty = false;
        }
    }
}
