/*
 * Call 1 reads a flagged LatLng, null when the flag is 0.
 */
package mapsinternal;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import mapsbinder.ParcelHelper;

/** Stand-in for Play services' maps IOnMapClickListener binder base: call 1 is onMapClick. */
public abstract class MapClickBinder extends MapsBinder {
    public MapClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onMapClick(LatLng point);

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onMapClick(ParcelHelper.readParcelable(data, LatLng.CREATOR));
        return true;
    }
}
