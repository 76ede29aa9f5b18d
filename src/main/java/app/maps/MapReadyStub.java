package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.MapDelegateProxy;
import mapsinternal.MapReadyBinder;

public final class MapReadyStub extends MapReadyBinder {

    public final GoogleMapController listener;

    /**
     * Holds the controller itself. A new stub is created for each getMapAsync call.
     */
    public MapReadyStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 4);
        this.listener = listener;
    }

    /**
     * The map delegate arrives as a binder; the controller gets it wrapped as the map.
     */
    @Override
    public final void onMapReady(final MapDelegateProxy map) {
        listener.onMapReady(new MapDelegateWrapper(map));
    }
}
