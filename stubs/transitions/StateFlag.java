// Stand-in for a flag carried in a transition state's record.
package transitions;

public class StateFlag {
    private final boolean set;

    public StateFlag(boolean set) {
        this.set = set;
    }

    public boolean isSet() {
        return set;
    }
}
