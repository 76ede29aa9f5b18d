// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the task-based fused location client.
package fused;

import android.app.Activity;
import android.content.Context;

import googleapi.Api;
import googleapi.ApiClient;
import googleapi.ApiOptions;
import googleapi.Settings;

public final class FusedLocationProvider extends ApiClient {
    public static final Api API = com.google.android.gms.location.LocationServices.API;

    public FusedLocationProvider(Context context, Activity activity, Api api, ApiOptions options, Settings settings) {
        super(context, activity, api, options, settings);
    }
}
