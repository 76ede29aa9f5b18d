/*
 * Registers under the marker-click listener interface name and keeps the listener given at
 * construction.
 */
package app.maps;

import mapsinternal.MarkerClickBinder;

public final class MarkerClickStub extends MarkerClickBinder {

    public final MarkerClickListener listener;

    public MarkerClickStub(final MarkerClickListener listener) {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 4);
        this.listener = listener;
    }
}
