// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the call removing the location updates of a PendingIntent or a listener (also called B3.h_2).
package locationcalls;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import fusedlocation.FusedLocationApi;
import pending.CallResult;

public final class RemoveUpdatesCall extends BasePendingResult {
    private final Object target;

    public RemoveUpdatesCall(GoogleApiClient client, Object target, int kind) {
        this.target = target;
    }

    @Override
    protected CallResult perform() {
        FusedLocationApi.locationRequests.keySet().removeIf(key -> key.equals(target)
                || key instanceof k3.o_2 && ((k3.o_2) key).listener == target);
        return new Status(0);
    }
}
