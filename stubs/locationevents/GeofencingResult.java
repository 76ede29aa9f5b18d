// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a geofence event read from its intent.
package locationevents;

import android.location.Location;

import java.util.List;

public final class GeofencingResult {
    public int errorCode;
    public int transitionType;
    public List<?> geofences;
    public Location triggeringLocation;

    public GeofencingResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
