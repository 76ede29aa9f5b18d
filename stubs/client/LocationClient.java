// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the task-based geofencing client.
package client;

import android.content.Context;

import com.google.android.gms.location.LocationServices;

import googleapi.ApiClient;
import googleapi.ApiOptionsDefaults;
import googleapi.Settings;
import location.GeofencingClient;

public final class LocationClient extends ApiClient implements GeofencingClient {
    public LocationClient(Context context, int kind) {
        super(context, null, LocationServices.API, ApiOptionsDefaults.DEFAULT, Settings.DEFAULT);
    }
}
