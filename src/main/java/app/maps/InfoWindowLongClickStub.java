/*
 * Registers under the info-window-long-click listener interface name and keeps the listener given
 * at construction.
 */
package app.maps;

import mapsinternal.InfoWindowLongClickBinder;

public final class InfoWindowLongClickStub extends InfoWindowLongClickBinder {

    public final InfoWindowLongClickListener listener;

    public InfoWindowLongClickStub(final InfoWindowLongClickListener listener) {
        super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener", 4);
        this.listener = listener;
    }
}
