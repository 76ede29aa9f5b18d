package mapsinternal;

import android.os.IBinder;

/** Stand-in for Play services' maps IGoogleMapDelegate proxy. */
public class MapDelegateProxy extends MapsProxy {
    public MapDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
