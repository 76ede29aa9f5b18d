// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// holds a listener and the looper it is called on.
package k3;

import android.os.Looper;

public final class o_2 {
    public final Looper looper;
    public final Object listener;
    public final String type;

    public o_2(Looper looper, Object listener, String type) {
        this.looper = looper;
        this.listener = listener;
        this.type = type;
    }
}
