package app.maps;

import mapsmodel.MapCircle;

/** Stand-in for Play services' maps OnCircleClickListener. */
public interface CircleClickListener {

    void onCircleClick(MapCircle circle);
}
