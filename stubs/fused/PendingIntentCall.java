// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the task call removing the geofences (kind 1) or activity transition updates (kind 0, also
// called B3.f_2) of a PendingIntent.
package fused;

import android.app.PendingIntent;

import calls.RemoteCall;
import fusedlocation.FusedLocationApi;

public final class PendingIntentCall implements RemoteCall {
    private final int kind;
    private final PendingIntent pendingIntent;

    public PendingIntentCall(int kind, PendingIntent pendingIntent) {
        this.kind = kind;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public Object run() {
        if (kind == 1) {
            FusedLocationApi.geofences.remove(pendingIntent);
        } else {
            FusedLocationApi.activityRequests.remove(pendingIntent);
        }
        return null;
    }
}
