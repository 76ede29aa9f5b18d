// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a listener for location updates.
package E3;

import android.location.Location;

public interface m_2 {
    void onLocationChanged(Location location);
}
