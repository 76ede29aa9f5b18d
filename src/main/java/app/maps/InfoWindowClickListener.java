/*
 * Callback that receives the marker whose info window was clicked.
 */
package app.maps;

import mapsmodel.MapMarker;

public interface InfoWindowClickListener {

    void onInfoWindowClick(MapMarker marker);
}
