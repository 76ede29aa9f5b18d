package mapsinternal;

import android.os.IBinder;

/** Stand-in for Play services' maps IProjectionDelegate proxy. */
public class ProjectionDelegateProxy extends MapsProxy {
    public ProjectionDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
