// Stand-in for the Firebase app (an AAR-only library) under the installations client's name: the same
// stand-in as firebaseapp.AppInstance (the default app), with field a its context; a() checks that the app
// has not been released.
package n4;

import android.content.Context;

import java.util.Collections;

public final class FirebaseApp extends firebaseapp.AppInstance {
    public final Context a;

    public FirebaseApp(Context context) {
        super("[DEFAULT]", Collections.emptyMap(), null);
        this.a = context;
    }

    public void a() {
        ensureActive();
    }
}
