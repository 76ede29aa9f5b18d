// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the task call asking for the last known location (FusedLocationApi.lastLocation).
package lastlocation;

import calls.RemoteCall;
import fusedlocation.FusedLocationApi;

public final class LastLocationMethod implements RemoteCall {
    public static final LastLocationMethod INSTANCE = new LastLocationMethod();

    private LastLocationMethod() {
    }

    @Override
    public Object run() {
        return FusedLocationApi.lastLocation;
    }
}
