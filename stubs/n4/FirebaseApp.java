// Stand-in for the Firebase app (an AAR-only library): field a is its context; a() checks that the app
// has not been deleted.
package n4;

import android.content.Context;

public final class FirebaseApp {
    public final Context a;
    public volatile boolean deleted;

    public FirebaseApp(Context context) {
        this.a = context;
    }

    public void a() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
