package io.flutter.plugins.googlemaps;

import android.content.Context;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.CameraIdleListener;
import app.maps.CameraIdleStub;
import app.maps.CameraMoveStartedListener;
import app.maps.CameraMoveStartedStub;
import app.maps.CameraMoveStub;
import app.maps.CircleClickListener;
import app.maps.CircleClickStub;
import app.maps.GoogleMapView;
import app.maps.MapClickListener;
import app.maps.MapClickStub;
import app.maps.MapDelegateWrapper;
import app.maps.MapLongClickListener;
import app.maps.MapLongClickStub;
import app.maps.PolygonClickListener;
import app.maps.PolygonClickStub;
import app.maps.PolylineClickListener;
import app.maps.PolylineClickStub;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mapsbinder.ParcelHelper;
import mapsmodel.MapCircle;

/**
 * Stand-in for the Flutter maps plugin's platform-view controller: it owns the map view, asks it for
 * the map and, once it is ready, registers itself on the map for its camera and click events. With no
 * Flutter engine here, the messages it would send to Dart over the plugin's channel are kept in sentToDart.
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
        setListener(99, new CameraIdleStub(this));
        setListener(96, new CameraMoveStartedStub(this));
        setListener(97, new CameraMoveStub(this));
        setListener(28, new MapClickStub(this));
        setListener(29, new MapLongClickStub(this));
        setListener(89, new CircleClickStub(this));
        setListener(85, new PolygonClickStub(this));
        setListener(87, new PolylineClickStub(this));
    }

    /** One of the map delegate's set-listener calls (code): the listener's binder, through the delegate's proxy. */
    private void setListener(int code, IInterface listener) {
        try {
            Parcel data = map.delegate.obtainData();
            ParcelHelper.writeBinder(data, listener);
            map.delegate.transactAndRead(data, code).recycle();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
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

    @Override
    public void onCircleClick(MapCircle circle) {
        sentToDart.add("circle#onTap");
    }
}
