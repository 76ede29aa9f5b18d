package mapsinternal;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import dynamic.ObjectWrapper;

/**
 * Stand-in for the map-view delegate that Play services would create (a host). It accepts the
 * lifecycle calls, makes a plain view for the map on onCreate (2), gives it on getView (8) and, on
 * getMapAsync (9), later calls the given map-ready callback (call 1) with a LocalMapDelegate.
 */
public class LocalMapViewDelegate extends MapsBinder {
    private final Context context;
    private final LocalMapDelegate map = new LocalMapDelegate();
    private View view;

    public LocalMapViewDelegate(Context context) {
        super("com.google.android.gms.maps.internal.IMapViewDelegate", 4);
        this.context = context;
    }

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code == 2) {
            view = new FrameLayout(context);
        } else if (code == 8) {
            reply.writeStrongBinder(new ObjectWrapper(view));
        } else if (code == 9) {
            final MapsProxy callback = new MapsProxy(data.readStrongBinder(), "com.google.android.gms.maps.internal.IOnMapReadyCallback", 4);
            new Handler(Looper.getMainLooper()).post(() -> {
                Parcel ready = callback.obtainData();
                ready.writeStrongBinder(map);
                try {
                    callback.transactOneway(ready, 1);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return true;
    }
}
