// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the locations delivered with a location update.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult implements Parcelable {
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** The newest location, null when there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(locations);
    }

    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        public LocationResult createFromParcel(Parcel in) {
            List<Location> locations = new ArrayList<>();
            in.readTypedList(locations, Location.CREATOR);
            return new LocationResult(locations);
        }

        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
