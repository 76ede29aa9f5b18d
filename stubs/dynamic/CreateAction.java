package dynamic;

import android.os.Bundle;

import app.maps.MapViewController;

/** Stand-in for Play services' deferred onCreate: creates the map delegate's view with the saved state. */
public final class CreateAction implements DeferredAction {
    private final MapViewController controller;
    private final Bundle savedInstance;

    public CreateAction(MapViewController controller, Bundle savedInstance) {
        this.controller = controller;
        this.savedInstance = savedInstance;
    }

    @Override
    public void execute() {
        controller.delegate.onCreate(savedInstance);
    }
}
