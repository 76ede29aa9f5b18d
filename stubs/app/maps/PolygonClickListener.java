package app.maps;

/** Stand-in for Play services' maps OnPolygonClickListener; no event reaches it here (nothing of that kind is drawn). */
public interface PolygonClickListener {
}
