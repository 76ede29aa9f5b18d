package io.flutter.plugins.googlemaps;

import android.content.Context;

import app.maps.CameraIdleListener;
import app.maps.CameraMoveStartedListener;
import app.maps.CircleClickListener;
import app.maps.GoogleMapView;
import app.maps.MapClickListener;
import app.maps.MapDelegateWrapper;
import app.maps.MapLongClickListener;
import app.maps.PolygonClickListener;
import app.maps.PolylineClickListener;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flutter maps plugin's platform-view controller: it owns the map view, asks it for
 * the map and takes the map's events. With no Flutter engine here, the messages it would send to
 * Dart over the plugin's channel are kept in sentToDart.
 */
public class GoogleMapController implements CameraIdleListener, CameraMoveStartedListener, CircleClickListener,
        MapClickListener, MapLongClickListener, PolygonClickListener, PolylineClickListener, m_2 {
    public final GoogleMapView mapView;
    public MapDelegateWrapper map;
    public final List<String> sentToDart = new ArrayList<>();

    public GoogleMapController(Context context, GoogleMapOptions options) {
        mapView = new GoogleMapView(context, options);
    }

    public void init() {
        mapView.getMapAsync(this);
    }

    public void onMapReady(MapDelegateWrapper map) {
        this.map = map;
    }

    @Override
    public void onCameraIdle() {
        sentToDart.add("camera#onIdle");
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        sentToDart.add("camera#onMoveStarted " + reason);
    }

    @Override
    public void onCameraMove() {
        sentToDart.add("camera#onMove");
    }

    @Override
    public void onMapClick(LatLng point) {
        sentToDart.add("map#onTap " + point);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        sentToDart.add("map#onLongPress " + point);
    }
}
