package dynamic;

/** Stand-in for Play services' deferred lifecycle action: run once the map delegate exists. */
public interface DeferredAction {

    void execute();
}
