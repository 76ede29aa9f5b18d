/*
 * Callback that receives the marker whose info window was long-pressed.
 */
package app.maps;

import mapsmodel.MapMarker;

public interface InfoWindowLongClickListener {

    void onInfoWindowLongClick(MapMarker marker);
}
