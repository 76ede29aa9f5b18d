package mapsinternal;

import android.os.IBinder;

/** Stand-in for Play services' maps IMapViewDelegate proxy. */
public class MapViewDelegateProxy extends MapsProxy {
    public MapViewDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
