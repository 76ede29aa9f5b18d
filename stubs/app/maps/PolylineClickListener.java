package app.maps;

/** Stand-in for Play services' maps OnPolylineClickListener; no event reaches it here (nothing of that kind is drawn). */
public interface PolylineClickListener {
}
