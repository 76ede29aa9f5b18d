// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the call removing the activity updates of a PendingIntent.
package B3;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import fusedlocation.FusedLocationApi;
import pending.CallResult;

public final class c_2 extends BasePendingResult {
    private final PendingIntent pendingIntent;

    public c_2(GoogleApiClient client, PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    protected CallResult perform() {
        FusedLocationApi.activityRequests.remove(pendingIntent);
        return new Status(0);
    }
}
