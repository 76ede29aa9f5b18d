package mapsbinder;

import android.os.IInterface;

/** Stand-in for Play services' maps ITileOverlayDelegate. */
public interface TileOverlayDelegate extends IInterface {
}
