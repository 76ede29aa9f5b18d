// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// geofences to add and the transition that triggers at once.
package location;

import java.util.List;

public final class GeofencingRequest {
    public final int initialTrigger;
    public final List<? extends Geofence> geofences;

    public GeofencingRequest(int initialTrigger, String tag, List<? extends Geofence> geofences) {
        this.initialTrigger = initialTrigger;
        this.geofences = geofences;
    }

    @Override
    public String toString() {
        return "GeofencingRequest[geofences=" + geofences + ", initialTrigger=" + initialTrigger + "]";
    }
}
