// Stand-in for the Flutter Firebase messaging plugin; the case only passes it on.
package messagingplugin;

public class MessagingPlugin {
}
