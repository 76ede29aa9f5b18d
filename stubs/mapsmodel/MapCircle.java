package mapsmodel;

import android.os.IBinder;

/** Stand-in for Play services' maps Circle: the circle's delegate, as a click on it hands it on. */
public final class MapCircle {
    public final IBinder delegate;

    public MapCircle(IBinder delegate) {
        this.delegate = delegate;
    }
}
