/*
 * Registers under the map-long-click listener interface name and passes each long-pressed LatLng
 * on to the GoogleMapController it was built with.
 */
package app.maps;

import com.google.android.gms.maps.model.LatLng;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.MapLongClickBinder;

public final class MapLongClickStub extends MapLongClickBinder {

    public final MapLongClickListener listener;

    public MapLongClickStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener", 4);
        this.listener = listener;
    }

    @Override
    public final void onMapLongClick(final LatLng point) {
        // The point is handed over unchanged.
        listener.onMapLongClick(point);
    }
}
