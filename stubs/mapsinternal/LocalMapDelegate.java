package mapsinternal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import mapsbinder.ParcelHelper;

/**
 * Stand-in for the map delegate that Play services would create (a host): it keeps the listeners its
 * set-listener calls give (map click 28, long click 29, polygon 85, polyline 87, circle 89 clicks, camera
 * move started 96, move 97, idle 99), accepts every other call and answers with nothing. A tap, long press,
 * circle tap or camera move on it goes to the listener kept for it (call 1). Nothing is drawn.
 */
public class LocalMapDelegate extends MapsBinder {
    private static final Map<Integer, String> LISTENERS = Map.of(
            28, "com.google.android.gms.maps.internal.IOnMapClickListener",
            29, "com.google.android.gms.maps.internal.IOnMapLongClickListener",
            85, "com.google.android.gms.maps.internal.IOnPolygonClickListener",
            87, "com.google.android.gms.maps.internal.IOnPolylineClickListener",
            89, "com.google.android.gms.maps.internal.IOnCircleClickListener",
            96, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener",
            97, "com.google.android.gms.maps.internal.IOnCameraMoveListener",
            99, "com.google.android.gms.maps.internal.IOnCameraIdleListener");
    private final Map<Integer, MapsProxy> listeners = new HashMap<>();

    public LocalMapDelegate() {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate", 4);
    }

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (LISTENERS.containsKey(code)) {
            IBinder listener = data.readStrongBinder();
            if (listener == null) {
                listeners.remove(code);
            } else {
                listeners.put(code, new MapsProxy(listener, LISTENERS.get(code), 4));
            }
        }
        return true;
    }

    public void tap(LatLng point) throws RemoteException {
        send(28, data -> ParcelHelper.writeParcelable(data, point));
    }

    public void longPress(LatLng point) throws RemoteException {
        send(29, data -> ParcelHelper.writeParcelable(data, point));
    }

    /** A tap on the circle that the delegate stands for. */
    public void tapCircle(IBinder circle) throws RemoteException {
        send(89, data -> data.writeStrongBinder(circle));
    }

    /** A camera move for the reason: started, one move, idle. */
    public void moveCamera(int reason) throws RemoteException {
        send(96, data -> data.writeInt(reason));
        send(97, data -> { });
        send(99, data -> { });
    }

    private void send(int setCode, Consumer<Parcel> arguments) throws RemoteException {
        MapsProxy listener = listeners.get(setCode);
        if (listener != null) {
            Parcel data = listener.obtainData();
            arguments.accept(data);
            listener.transactOneway(data, 1);
        }
    }
}
