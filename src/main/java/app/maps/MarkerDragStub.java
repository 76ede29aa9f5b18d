/*
 * Registers under the marker-drag listener interface name and keeps the listener given at
 * construction.
 */
package app.maps;

import mapsinternal.MarkerDragBinder;

public final class MarkerDragStub extends MarkerDragBinder {

    public final MarkerDragListener listener;

    public MarkerDragStub(final MarkerDragListener listener) {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener", 4);
        this.listener = listener;
    }
}
