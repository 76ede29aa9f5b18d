package app.maps;

/** Stand-in for Play services' maps OnCircleClickListener; no event reaches it here (nothing registers it). */
public interface CircleClickListener {
}
