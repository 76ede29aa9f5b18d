// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the activity recognition entry point.
package E3;

import googleapi.Api;

public final class a_2 {
    /** The activity recognition API. */
    public static final Api a = new Api("ActivityRecognition.API");
    /** The connection-based activity recognition calls. */
    public static final y2.i_2 b = new y2.i_2();

    private a_2() {
    }
}
