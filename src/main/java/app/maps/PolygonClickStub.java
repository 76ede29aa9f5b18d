/*
 * Registers under the polygon-click listener interface name and keeps the GoogleMapController
 * passed in as its listener.
 */
package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.PolygonClickBinder;

public final class PolygonClickStub extends PolygonClickBinder {

    public final PolygonClickListener listener;

    public PolygonClickStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnPolygonClickListener", 4);
        this.listener = listener;
    }

}
