// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a request to check the location settings for some location requests.
package E3;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class p_2 {
    public final List<LocationRequest> requests;

    public p_2(List<LocationRequest> requests, boolean alwaysShow, boolean needBle) {
        this.requests = requests;
    }
}
