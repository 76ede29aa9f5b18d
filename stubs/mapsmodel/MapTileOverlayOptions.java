package mapsmodel;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Play services' maps TileOverlayOptions; it carries no option here. */
public final class MapTileOverlayOptions implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
