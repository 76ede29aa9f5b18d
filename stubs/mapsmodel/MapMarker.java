package mapsmodel;

/** Stand-in for Play services' maps Marker; no marker is made here. */
public final class MapMarker {
}
