package mapsbinder;

import android.os.IBinder;

import mapsinternal.MapsProxy;

/** Stand-in for Play services' maps ITileOverlayDelegate proxy. */
public class TileOverlayDelegateProxy extends MapsProxy implements TileOverlayDelegate {
    public TileOverlayDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
