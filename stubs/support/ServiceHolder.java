// Stand-in for a plugin service that keeps its stored id in a holder (store, an e2 holding a lazy value).
package support;

public class ServiceHolder {
    public final Object store;

    public ServiceHolder(Object store) {
        this.store = store;
    }
}
