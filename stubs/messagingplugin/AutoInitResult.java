// Stand-in for the Flutter Firebase messaging plugin's reply to "set auto-init": the setting it now holds.
package messagingplugin;

import com.google.firebase.messaging.FirebaseMessaging;

public class AutoInitResult {
    public final boolean isAutoInitEnabled;

    public AutoInitResult(MessagingPlugin plugin, FirebaseMessaging messaging) {
        this.isAutoInitEnabled = messaging.autoInitEnabled;
    }
}
