// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// the GoogleApiClient that Builder.build() gives, with the inner fields a blocking connect reads.
package k3;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class J_2 extends GoogleApiClient {
    /** Held while connecting. */
    public final Lock b = new ReentrantLock();
    /** The sign-in mode, null until chosen. */
    public Integer v;
    /** The connected API clients by API. */
    public final Map<Object, Object> o = new HashMap<>();
    /** The connection events' state. */
    public final Events c = new Events();
    /** The pending connection, set by {@link #r(int)}. */
    public X_2 d;

    public J_2(GoogleApiClient.Builder builder) {
        super(builder);
    }

    /** Chooses the sign-in mode for these clients: 3, none (no API here asks for sign-in). */
    public static int o(Collection<?> clients, boolean hasSignIn) {
        return 3;
    }

    /** Sets the sign-in mode and prepares the connection. */
    public void r(int signInMode) {
        v = signInMode;
        d = new X_2(this);
    }

    public static final class Events {
        /** Whether connection events are delivered. */
        public boolean e;
    }
}
