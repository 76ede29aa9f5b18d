/*
 * Registers under the camera-move-started listener interface name and relays each
 * onCameraMoveStarted call to the controller it was built with.
 */
package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.CameraMoveStartedBinder;

public final class CameraMoveStartedStub extends CameraMoveStartedBinder {

    public final CameraMoveStartedListener listener;

    public CameraMoveStartedStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 4);
        this.listener = listener;
    }

    @Override
    public final void onCameraMoveStarted(final int reason) {
        // The reason code is passed on unchanged and is not checked here.
        listener.onCameraMoveStarted(reason);
    }
}
