// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a prepared connection of a GoogleApiClient.
package k3;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.TimeUnit;

public final class X_2 {
    private final GoogleApiClient client;

    X_2(GoogleApiClient client) {
        this.client = client;
    }

    /** Connects, waiting for the outcome. */
    public ConnectionResult d(TimeUnit unit) {
        return client.blockingConnect();
    }
}
