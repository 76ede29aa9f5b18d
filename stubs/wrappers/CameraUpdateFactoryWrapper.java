package wrappers;

import app.maps.MapFragmentDelegate;
import app.maps.MapViewController;
import dynamic.DeferredAction;

/**
 * Stand-in for two Play services pieces under one name, by kind: 5, the map view's "delegate created"
 * callback (owner: the MapViewController); 8, the UiSettings facade (owner: its delegate proxy).
 */
public final class CameraUpdateFactoryWrapper {
    public final int kind;
    public final Object owner;

    public CameraUpdateFactoryWrapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Kind 5: hands the delegate to the controller, runs the queued actions and drops the saved state. */
    public void onDelegateCreated(MapFragmentDelegate delegate) {
        MapViewController controller = (MapViewController) owner;
        controller.delegate = delegate;
        while (!controller.pendingCallbacks.isEmpty()) {
            ((DeferredAction) controller.pendingCallbacks.removeFirst()).execute();
        }
        controller.savedState = null;
    }
}
