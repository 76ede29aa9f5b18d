// Stand-in for the state a transition moves to: the step run before it applies, its record (a StateFlag
// first) and its key.
package transitions;

public class TransitionState {
    public final Runnable beforeApply;
    public final support.Record record;
    private final Object key;

    public TransitionState(Runnable beforeApply, support.Record record, Object key) {
        this.beforeApply = beforeApply;
        this.record = record;
        this.key = key;
    }

    public Object key() {
        return key;
    }
}
