package mapsinternal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import dynamic.ObjectWrapper;

/** Stand-in for Play services' maps creator: the map-view delegate it makes lives in this process. */
public class ModuleFive {
    public MapViewDelegateProxy createMapViewDelegate(ObjectWrapper context, GoogleMapOptions options) throws RemoteException {
        return new MapViewDelegateProxy(new LocalMapViewDelegate((Context) context.wrapped),
                "com.google.android.gms.maps.internal.IMapViewDelegate", 4);
    }
}
