/*
 * Registers under the camera-idle listener interface name and passes each onCameraIdle call on to
 * the GoogleMapController it was built with.
 */
package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.CameraIdleBinder;

public final class CameraIdleStub extends CameraIdleBinder {

    public final CameraIdleListener listener;

    public CameraIdleStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener", 4);
        this.listener = listener;
    }

    @Override
    public final void onCameraIdle() {
        listener.onCameraIdle();
    }
}
