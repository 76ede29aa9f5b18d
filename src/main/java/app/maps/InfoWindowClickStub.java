/*
 * Registers under the info-window-click listener interface name and keeps the listener given at
 * construction.
 */
package app.maps;

import mapsinternal.InfoWindowClickBinder;

public final class InfoWindowClickStub extends InfoWindowClickBinder {

    public final InfoWindowClickListener listener;

    public InfoWindowClickStub(final InfoWindowClickListener listener) {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 4);
        this.listener = listener;
    }
}
