package io.flutter.plugins.googlemaps;

/** Stand-in for Play services' maps OnCameraMoveListener, under the name the Flutter maps plugin gives it. */
public interface m_2 {

    void onCameraMove();
}
