package app.maps;

/** Stand-in for Play services' maps OnCameraMoveStartedListener; reason says what moved the camera. */
public interface CameraMoveStartedListener {

    void onCameraMoveStarted(int reason);
}
