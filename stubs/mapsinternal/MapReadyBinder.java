/*
 * Call 1 wraps the read binder in a new MapDelegateProxy.
 */
package mapsinternal;

import android.os.Parcel;

/** Stand-in for Play services' maps IOnMapReadyCallback binder base: call 1 is onMapReady. */
public abstract class MapReadyBinder extends MapsBinder {
    public MapReadyBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onMapReady(MapDelegateProxy map);

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onMapReady(new MapDelegateProxy(data.readStrongBinder(), "com.google.android.gms.maps.internal.IGoogleMapDelegate", 4));
        return true;
    }
}
