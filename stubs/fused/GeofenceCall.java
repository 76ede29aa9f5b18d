// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the task call adding geofences (kind 2) or activity transition updates (kind 0, also called
// B3.e_2) for a PendingIntent; recorded in FusedLocationApi.
package fused;

import android.app.PendingIntent;

import calls.RemoteCall;
import fusedlocation.FusedLocationApi;

public final class GeofenceCall implements RemoteCall {
    private final Object request;
    private final PendingIntent pendingIntent;
    private final int kind;

    public GeofenceCall(Object request, PendingIntent pendingIntent, int kind) {
        this.request = request;
        this.pendingIntent = pendingIntent;
        this.kind = kind;
    }

    @Override
    public Object run() {
        if (kind == 2) {
            FusedLocationApi.geofences.put(pendingIntent, request);
        } else {
            FusedLocationApi.activityRequests.put(pendingIntent, request);
        }
        return null;
    }
}
