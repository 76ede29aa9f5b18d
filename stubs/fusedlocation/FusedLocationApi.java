// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the device's fused location provider. It records the location requests, activity requests and
// geofences it is given, by PendingIntent or listener, so that a test or try can send the matching
// intent; the last location and the location-settings answer are settings of this stand-in.
package fusedlocation;

import android.app.PendingIntent;
import android.location.Location;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FusedLocationApi {
    /** Location update requests by target (a PendingIntent or a k3.o_2 listener holder). */
    public static final Map<Object, Object> locationRequests = new ConcurrentHashMap<>();
    /** Activity updates by PendingIntent: the interval in ms or the transition request. */
    public static final Map<PendingIntent, Object> activityRequests = new ConcurrentHashMap<>();
    /** Geofencing requests by PendingIntent. */
    public static final Map<PendingIntent, Object> geofences = new ConcurrentHashMap<>();
    /** The last known location, null for none. */
    public static volatile Location lastLocation;
    /** The status code of the location-settings check (0 = settings satisfied). */
    public static volatile int settingsStatus = 0;

    public FusedLocationApi() {
    }
}
