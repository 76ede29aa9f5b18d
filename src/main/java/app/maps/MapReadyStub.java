package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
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

}
