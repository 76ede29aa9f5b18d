package app.maps;

/** Stand-in for Play services' maps OnPolygonClickListener; no event reaches it here (nothing registers it). */
public interface PolygonClickListener {
}
