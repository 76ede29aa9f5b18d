/*
 * Registers under the camera-move listener interface name and passes each onCameraMove call on to
 * the GoogleMapController it was built with.
 */
package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.CameraMoveBinder;

public final class CameraMoveStub extends CameraMoveBinder {

    public final io.flutter.plugins.googlemaps.m_2 listener;

    public CameraMoveStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener", 4);
        this.listener = listener;
    }

    @Override
    public final void onCameraMove() {
        listener.onCameraMove();
    }
}
