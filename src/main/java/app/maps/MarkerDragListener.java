/*
 * Callbacks for the start, each step and the end of a marker drag.
 */
package app.maps;

import mapsmodel.MapMarker;

public interface MarkerDragListener {

    void onMarkerDragStart(final MapMarker marker);

    void onMarkerDrag(final MapMarker marker);

    void onMarkerDragEnd(final MapMarker marker);
}
