/*
 * Call 1 reads a flagged LatLng; a 0 flag gives null.
 */
package mapsinternal;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import mapsbinder.ParcelHelper;

/** Stand-in for Play services' maps IOnMapLongClickListener binder base: call 1 is onMapLongClick. */
public abstract class MapLongClickBinder extends MapsBinder {
    public MapLongClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onMapLongClick(LatLng point);

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onMapLongClick(ParcelHelper.readParcelable(data, LatLng.CREATOR));
        return true;
    }
}
