package app.maps;

/** Stand-in for Play services' maps OnPolylineClickListener; no event reaches it here (nothing registers it). */
public interface PolylineClickListener {
}
