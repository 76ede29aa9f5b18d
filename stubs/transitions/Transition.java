// Stand-in for a transition: its current state and the step run after each update.
package transitions;

public class Transition {
    public TransitionState state;
    public final Runnable afterUpdate;

    public Transition(Runnable afterUpdate) {
        this.afterUpdate = afterUpdate;
    }
}
