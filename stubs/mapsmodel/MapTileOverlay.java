package mapsmodel;

import mapsbinder.TileOverlayDelegate;

/** Stand-in for Play services' maps TileOverlay: holds its delegate. */
public final class MapTileOverlay {
    public final TileOverlayDelegate delegate;

    public MapTileOverlay(TileOverlayDelegate delegate) {
        this.delegate = delegate;
    }
}
