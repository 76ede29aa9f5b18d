package app.maps;

/** Stand-in for Play services' maps OnCameraIdleListener. */
public interface CameraIdleListener {

    void onCameraIdle();
}
