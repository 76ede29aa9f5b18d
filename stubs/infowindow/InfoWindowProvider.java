package infowindow;

/** Stand-in for Play services' maps InfoWindowAdapter; nothing asks it for a window here. */
public interface InfoWindowProvider {
}
