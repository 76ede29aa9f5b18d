// Stand-in for Firebase Messaging under its one-letter members: c() is getInstance(), h(Boolean) is
// setAutoInitEnabled. Only the auto-init setting is kept; there is no messaging server here.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public boolean autoInitEnabled = true;

    public static FirebaseMessaging c() {
        return instance;
    }

    public void h(Boolean enabled) {
        autoInitEnabled = enabled;
    }
}
