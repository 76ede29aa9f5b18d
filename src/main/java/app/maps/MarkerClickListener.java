/*
 * Callback for marker clicks that returns a boolean result to its caller.
 */
package app.maps;

import mapsmodel.MapMarker;

public interface MarkerClickListener {

    boolean onMarkerClick(final MapMarker marker);
}
