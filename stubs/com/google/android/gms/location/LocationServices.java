// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the location APIs (also called E3.n_2 and locationservices.LocationApis).
package com.google.android.gms.location;

import fusedlocation.FusedLocationApi;
import googleapi.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();
    public static final Object SettingsApi = new Object();

    private LocationServices() {
    }
}
