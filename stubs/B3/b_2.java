// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the call requesting activity updates to a PendingIntent; recorded in FusedLocationApi.
package B3;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import fusedlocation.FusedLocationApi;
import pending.CallResult;

public final class b_2 extends BasePendingResult {
    private final long intervalMillis;
    private final PendingIntent pendingIntent;

    public b_2(GoogleApiClient client, long intervalMillis, PendingIntent pendingIntent) {
        this.intervalMillis = intervalMillis;
        this.pendingIntent = pendingIntent;
    }

    @Override
    protected CallResult perform() {
        FusedLocationApi.activityRequests.put(pendingIntent, intervalMillis);
        return new Status(0);
    }
}
