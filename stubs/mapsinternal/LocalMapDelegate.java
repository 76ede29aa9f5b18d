package mapsinternal;

import android.os.Parcel;

/** Stand-in for the map delegate that Play services would create (a host): it accepts every call and answers with nothing. */
public class LocalMapDelegate extends MapsBinder {
    public LocalMapDelegate() {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate", 4);
    }

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        return true;
    }
}
