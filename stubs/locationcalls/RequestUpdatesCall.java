// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the call requesting location updates to a PendingIntent or a listener holder (also called
// B3.g_2); recorded in FusedLocationApi.
package locationcalls;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationRequest;

import fusedlocation.FusedLocationApi;
import pending.CallResult;

public final class RequestUpdatesCall extends BasePendingResult {
    private final Object target;
    private final LocationRequest request;

    public RequestUpdatesCall(GoogleApiClient client, Object target, LocationRequest request, int kind) {
        this.target = target;
        this.request = request;
    }

    @Override
    protected CallResult perform() {
        FusedLocationApi.locationRequests.put(target, request);
        return new Status(0);
    }
}
