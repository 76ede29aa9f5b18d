/*
 * Registers under the polyline-click listener interface name and keeps the GoogleMapController
 * passed in as its listener.
 */
package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.PolylineClickBinder;

public final class PolylineClickStub extends PolylineClickBinder {

    public final PolylineClickListener listener;

    public PolylineClickStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnPolylineClickListener", 4);
        this.listener = listener;
    }
}
