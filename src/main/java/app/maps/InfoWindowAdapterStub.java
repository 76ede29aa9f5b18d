/*
 * Registers under the info-window-adapter interface name and keeps the InfoWindowProvider given at
 * construction.
 */
package app.maps;

import infowindow.InfoWindowProvider;
import mapsinternal.InfoWindowAdapterBinder;

public final class InfoWindowAdapterStub extends InfoWindowAdapterBinder {

    public final InfoWindowProvider adapter;

    public InfoWindowAdapterStub(final InfoWindowProvider adapter) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 4);
        this.adapter = adapter;
    }
}
