// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// builds a task call (also called k3.v_2).
package calls;

public final class TaskBuilder {
    /** What the call does. */
    public RemoteCall method;
    /** The feature method id (2405 add transitions, 2414 last location, 2424/2425 geofences, ...). */
    public int featureId;

    private TaskBuilder() {
    }

    public static TaskBuilder create() {
        return new TaskBuilder();
    }

    public TaskBuilder build() {
        if (method == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return this;
    }
}
