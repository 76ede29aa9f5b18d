/*
 * Registers under the map-click listener interface name and passes each clicked LatLng on to the
 * GoogleMapController it was built with.
 */
package app.maps;

import com.google.android.gms.maps.model.LatLng;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.MapClickBinder;

public final class MapClickStub extends MapClickBinder {

    public final MapClickListener listener;

    public MapClickStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnMapClickListener", 4);
        this.listener = listener;
    }

    @Override
    public final void onMapClick(final LatLng point) {
        // The point is handed over exactly as received, with no null check.
        listener.onMapClick(point);
    }
}
